/*
 * Saves a job entry for the given email through the service provider in the background while a
 * processing message is shown; the task keeps no result.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.JobInfo;

public class SaveJobTask extends FoxflyBusyTask<Context> {

	private String email;
	private JobInfo jobInfo;

	public SaveJobTask(Context context, String email, JobInfo jobInfo){
		super(context, R.string.processing);
		this.email = email;
		this.jobInfo = jobInfo;
	}
	@Override
	protected void onExecute() throws FoxflyException {
		Application.getServiceProvider().saveJob(email, jobInfo);

	}

}
