/*
 * Unbinds the Weibo account on the server and keeps the ResponseInfo. onExecuteOk, which needs
 * that field to be set, clears the saved Weibo token and SNS account on a zero error code, and
 * toasts the server message on any other code.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class UnbindWeiboTask extends FoxflyBusyTask<Context> {
	private ResponseInfo responseInfo;

	public UnbindWeiboTask(Context context) {
		super(context, R.string.unbinding_weibo);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().unbindWeibo();

	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// A non-zero code leaves the Weibo token and SNS account exactly as they were.
		if (responseInfo.getErrorCode() != 0) {
			WidgetUtil.ToastMessage(getContext(),
					responseInfo.getErrorMessage());
		} else {
			PreferencesUtil.setWeiboToken(null);
			PreferencesUtil.setSnsAccount(null);
			WidgetUtil.ToastMessage(getContext(), R.string.unbind_weibo_ok);
		}

	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

}
