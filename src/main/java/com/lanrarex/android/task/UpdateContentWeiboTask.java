/*
 * Passes a share text and a user id to the service provider's exchangeCardForServe call, and drops
 * whatever that call returns. Unlike most tasks here, the superclass constructor gets only the
 * context, with no string resource id.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;

public class UpdateContentWeiboTask extends FoxflyBusyTask<Context> {
	private String shareContent;
	private int userId;

	public UpdateContentWeiboTask(Context context, String shareContent,
			int userId) {
		super(context);
		this.shareContent = shareContent;
		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Application.getServiceProvider().exchangeCardForServe(shareContent,
				userId);
	}
}
