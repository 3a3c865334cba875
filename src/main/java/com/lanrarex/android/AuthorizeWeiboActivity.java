package com.lanrarex.android;

import com.lanrarex.android.task.ReauthorizeWeiboTask;

/**
 * Authorizes Sina Weibo again when the stored token is no longer valid, then hands the new token
 * to the server (ReauthorizeWeiboTask).
 */
public class AuthorizeWeiboActivity extends CodeAuthorizeWebView {

	@Override
	protected int getLayout() {
		return R.layout.authorize_weibo_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.authorize_weibo_title);
	}

	@Override
	protected String getAuthorizePath() {
		return "sina/oauth2/authorize";
	}

	@Override
	protected void onCode(String code) {
		new ReauthorizeWeiboTask(this, code) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				finish();
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				finish();
			}
		}.execute();
	}
}
