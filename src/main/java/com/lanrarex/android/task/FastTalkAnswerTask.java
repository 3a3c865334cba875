/*
 * Posts the user's fast-talk reply value to the service provider and keeps the returned
 * ResponseInfo, passing R.string.processing to FoxflyBusyTask.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class FastTalkAnswerTask extends FoxflyBusyTask<Context> {

	private ResponseInfo responseInfo;
	private int reply;

	public FastTalkAnswerTask(Context context, int reply) {
		super(context, R.string.processing);
		this.reply = reply;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().postFastTalkAnswer(
				reply);
	}

	/**
	 * Returns null until onExecute has stored the service's response.
	 */
	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
