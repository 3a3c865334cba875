/*
 * Saves a status made of an iam text and a lookingFor text for the identity id, and keeps the
 * server's ResponseInfo. onExecuteOk needs that field to be set: it toasts the server's error
 * message for a non-zero error code and a "saved" string when the code is zero.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class UpdateStatusTask extends FoxflyBusyTask<Context> {
	private ResponseInfo responseInfo;
	private int id;
	private String iam;
	private String lookingFor;

	public UpdateStatusTask(Context context, int id, String iam,
			String lookingFor) {
		super(context, R.string.saving);
		this.id = id;
		this.iam = iam;
		this.lookingFor = lookingFor;

	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().updateStatus(id, iam,
				lookingFor);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		// Zero is the only success code; any other value shows the server's message.
		if (responseInfo.getErrorCode() != 0) {
			WidgetUtil.ToastMessage(getContext(),
					responseInfo.getErrorMessage());
		} else {
			WidgetUtil.ToastMessage(getContext(), R.string.saved);
		}

	}
}
