/*
 * Posts an integer fast-talk state to the service provider and stores the ResponseInfo it returns
 * for later retrieval through getResponseInfo.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class FastTalkStateTask extends FoxflyTask<Context> {

	private ResponseInfo responseInfo;
	private int state;

	public FastTalkStateTask(Context context, int state) {
		super(context);

		this.state = state;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider().postFastTalkState(
				state);
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
