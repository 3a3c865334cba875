/*
 * Asks the server to unbind the RenRen account and keeps the returned ResponseInfo in a field.
 * onExecuteOk reads that field, so it depends on onExecute having stored it. A zero error code
 * clears the saved RenRen token and uid; any other code only toasts the server's message.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class UnbindRenRenTask extends FoxflyBusyTask<Context> {
	private ResponseInfo responseInfo;

	public UnbindRenRenTask(Context context) {
		super(context, R.string.unbinding_weibo);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().unbindRenRen();

	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Any non-zero code is treated as failure, and the stored credentials stay untouched.
		if (responseInfo.getErrorCode() != 0) {
			WidgetUtil.ToastMessage(getContext(),
					responseInfo.getErrorMessage());
		} else {
			// A null token and a uid of 0 are what the preferences are left holding after
			// unbinding.
			PreferencesUtil.setRenRenToken(null);
			PreferencesUtil.setRenRenUid(0);
			WidgetUtil.ToastMessage(getContext(), R.string.unbind_weibo_ok);
		}

	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

}
