/*
 * Restarts the app. onExecute clears the XMPP timer and stops the notification service.
 * onExecuteOk then clears cached application data and starts MainActivity with flags that clear
 * activities above it and keep it out of history and recents.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.content.Intent;

import com.lanrarex.android.Application;
import com.lanrarex.android.MainActivity;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.XMPPUtil;
import com.lanrarex.error.FoxflyException;

public class BootTask extends FoxflyTask<Context> {

	public BootTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		XMPPUtil.clearTimer();
		Application.getNotificationManager().stopNotificationService();
	}
	@Override
	protected void onExecuteOk() {
		// 清理缓存
		super.onExecuteOk();
		ApplicationUtil.clear();
		// 重启应用程序
		Intent intent = new Intent(getContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		getContext().startActivity(intent);
	}
}
