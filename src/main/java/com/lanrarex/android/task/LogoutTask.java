/*
 * Logs out through the service provider, then in onExecuteOk clears the XMPP timer and starts a
 * StopServiceTask. That teardown runs only in onExecuteOk, not in onExecute.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.XMPPUtil;
import com.lanrarex.error.FoxflyException;

public class LogoutTask extends FoxflyBusyTask<Context> {

	public LogoutTask(Context context) {
		super(context, R.string.logging_out);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Application.getServiceProvider().logout();
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		XMPPUtil.clearTimer();
		new StopServiceTask(getContext()).execute();
	}

}
