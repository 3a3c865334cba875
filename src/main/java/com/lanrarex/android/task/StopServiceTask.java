/*
 * Stops the notification service during the background step of a plain task, with no busy message
 * and no result.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;

public class StopServiceTask extends FoxflyTask<Context> {

	public StopServiceTask(Context context) {
		super(context);
	}
	@Override
	protected void onExecute() throws FoxflyException {
		Application.getNotificationManager().stopNotificationService();
	}

}
