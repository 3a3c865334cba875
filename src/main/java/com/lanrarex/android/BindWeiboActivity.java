/*
 * Provides the title and Sina's authorize path; once the code comes back it runs BindWeiboTask,
 * and the screen closes after either outcome.
 */
package com.lanrarex.android;

import com.lanrarex.android.task.BindWeiboTask;
import com.lanrarex.android.util.WidgetUtil;

/**
 * Binds a Sina Weibo account to mine: Sina's authorize page, then BindWeiboTask.
 */
public class BindWeiboActivity extends CodeAuthorizeWebView {

	@Override
	protected String getActivityTitle() {
		return getString(R.string.bind_sina_weibo);
	}

	@Override
	protected String getAuthorizePath() {
		return "sina/oauth2/authorize";
	}

	@Override
	protected void onCode(String code) {
		new BindWeiboTask(this, code) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				// The success toast appears only when a response arrived with error code 0; an ok
				// run with any other error code closes silently.
				if (getResponseInfo() != null && getResponseInfo().getErrorCode() == 0) {
					WidgetUtil.ToastMessage(getContext(), R.string.binding_weibo_ok);
				}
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
