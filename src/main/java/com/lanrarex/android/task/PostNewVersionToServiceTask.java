/*
 * Asks the service provider to share the new-version notice to Weibo under the sharing message
 * resource. It keeps the ResponseInfo reply, which getResponseInfo returns as null before
 * onExecute has run.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ResponseInfo;

public class PostNewVersionToServiceTask extends
		FoxflyBusyTask<Context> {

	private ResponseInfo responseInfo;

	public PostNewVersionToServiceTask(Context context) {
		super(context, R.string.sharing);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		responseInfo = Application.getServiceProvider()
				.shareToWeiboNewVersion();
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
