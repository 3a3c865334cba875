/*
 * Wraps a FoxflyTask in a progress dialog: onPreExecute shows it when both a message and a context
 * exist, and the success and failure hooks dismiss it. Subclasses that override those hooks must
 * call super to close it.
 */
package com.lanrarex.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public abstract class FoxflyBusyTask<T extends Context> extends FoxflyTask<T> {
	private String message;
	private ProgressDialog dialog;

	public FoxflyBusyTask(T context, String message) {
		super(context);

		this.message = message;
	}

	public FoxflyBusyTask(T context) {
		this(context, null);
	}

	public FoxflyBusyTask(T context, int messageId) {
		// The string is resolved at construction, so context must be non-null here even though
		// later steps check for null.
		this(context, context.getString(messageId));
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// setMessage only affects the dialog if called before this point.
		if (!TextUtils.isEmpty(this.getMessage()) && this.getContext() != null) {
			dialog = ProgressDialog.show(this.getContext(), null, this
					.getMessage(), true);
			// Back dismisses only the dialog; no listener cancels the task.
			dialog.setCancelable(true);
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();

		if (this.dialog != null && this.getContext() != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onExecuteFailed() {
		super.onExecuteFailed();

		if (this.dialog != null && this.getContext() != null) {
			dialog.dismiss();
		}
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public ProgressDialog getProgressDialog() {
		return this.dialog;
	}
}
