/*
 * Loads SourceInfo from the service provider in onExecute and holds it for getSourceInfo, which
 * returns null until that call has completed.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.SourceInfo;

public class GetResourceTask extends FoxflyTask<Context> {

	private SourceInfo sourceInfo;

	public GetResourceTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		sourceInfo = Application.getServiceProvider().getSourceInfo();
	}

	public SourceInfo getSourceInfo() {
		return sourceInfo;
	}
}
