/*
 * Asks the server to unbind the Tencent Weibo account and stores the ResponseInfo. onExecuteOk
 * relies on that field being set: when the error code is zero it wipes the saved Tencent Weibo
 * token and open id, and otherwise it toasts the server's error message.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class UnbindTencentWeiboTask extends FoxflyBusyTask<Context> {
	private ResponseInfo responseInfo;

	public UnbindTencentWeiboTask(Context context) {
		super(context, R.string.unbinding_weibo);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().unbindTencentWeibo();
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Only an error code of exactly 0 counts as success; the local token and open id survive
		// any other value.
		if (responseInfo.getErrorCode() != 0) {
			WidgetUtil.ToastMessage(getContext(),
					responseInfo.getErrorMessage());
		} else {
			// Both the token and the open id are nulled, so nothing from the old binding remains
			// in preferences.
			PreferencesUtil.setTencentWeiboToken(null);
			PreferencesUtil.setTencentWeiboOpenId(null);
			WidgetUtil.ToastMessage(getContext(), R.string.unbind_weibo_ok);
		}
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
