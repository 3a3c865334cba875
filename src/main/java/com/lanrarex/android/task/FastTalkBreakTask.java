/*
 * Sends a fast-talk break request for one fox id through the service provider and keeps the
 * ResponseInfo for callers to read through getResponseInfo.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class FastTalkBreakTask extends FoxflyTask<Context> {

	private ResponseInfo responseInfo;
	private int foxId;

	public FastTalkBreakTask(Context context, int foxId) {
		super(context);
		this.foxId = foxId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().postFastTalkBreak(foxId);
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

}
