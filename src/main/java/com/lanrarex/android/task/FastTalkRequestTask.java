/*
 * Sends a fast-talk request with a text message to one fox id through the service provider and
 * exposes the returned ResponseInfo.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class FastTalkRequestTask extends FoxflyTask<Context> {

	private ResponseInfo responseInfo;
	private int foxId;
	private String message;

	public FastTalkRequestTask(Context context, int foxId, String message) {
		super(context);
		this.foxId = foxId;
		this.message = message;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().postFastTalkRequest(
				foxId, message);
	}

	/**
	 * Returns null until onExecute has completed the post.
	 */
	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

}
