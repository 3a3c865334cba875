/*
 * Sends a report about the given id, with a reason, to the service provider in the background
 * while a processing message is shown; nothing is read back.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;

public class ReportTask extends FoxflyBusyTask<Context> {

	private int foxId;
	private String reason;

	public ReportTask(Context context, int id, String reason){
		super(context, R.string.processing);
		this.foxId = id;
		this.reason = reason;
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
		Application.getServiceProvider().report(foxId, reason);
	}

}
