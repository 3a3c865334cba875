/*
 * Supplies the title and the RenRen authorize path to the shared code-authorization screen; once a
 * code arrives it runs BindRenRenTask and closes the screen whether the binding succeeds or fails.
 */
package com.lanrarex.android;

import com.lanrarex.android.task.BindRenRenTask;

/**
 * Binds a RenRen account to mine: RenRen's authorize page, then BindRenRenTask.
 */
public class BindRenRenActivity extends CodeAuthorizeWebView {

	@Override
	protected String getActivityTitle() {
		return getString(R.string.bind_renren);
	}

	@Override
	protected String getAuthorizePath() {
		return "renren/oauth/authorize";
	}

	@Override
	protected void onCode(String code) {
		new BindRenRenTask(this, code) {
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
