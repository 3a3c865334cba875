/*
 * Logs in with a FoxflyCredential through the service provider. In onExecuteOk it persists what
 * the server returned: it always stores the auth token, and stores a Sina Weibo credential only
 * when the reply carries a Weibo part. It then shows a success toast.
 */
package com.lanrarex.android.task;

import android.app.Activity;
import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RoosherInfo;
import com.lanrarex.type.WeiboCredential;

public class LoginTask extends FoxflyBusyTask<Context> {

	private RoosherInfo roosherInfo;
	private FoxflyCredential credential;

	public LoginTask(Activity context, FoxflyCredential credential) {
		super(context, R.string.logging_message);
		this.credential = credential;
	}

	public FoxflyCredential getCredential() {
		return credential;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		roosherInfo = Application.getServiceProvider().login(credential);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();

		PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
		// When the reply has no Weibo part, the stored Weibo credential is left as it was.
		if (roosherInfo.getWeiboCount() != null) {
			PreferencesUtil.setWeiboCredential(new WeiboCredential(roosherInfo
					.getWeiboCount().getAccessToken()));
		}
		WidgetUtil.ToastMessage(getContext(), R.string.logined_ok);
	}

	public RoosherInfo getRoosherInfo() {
		return roosherInfo;
	}
}
