/*
 * Sends two attention-state integers, one for Tencent Weibo and one for Sina Weibo, to the server
 * in a single call. Nothing is returned or kept. The class extends FoxflyTask rather than
 * FoxflyBusyTask and gives its superclass only the context.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;

public class UpdateAttentionTask extends FoxflyTask<Context> {

	private int tencentWeiboState;
	private int sinaWeiboState;

	public UpdateAttentionTask(Context context, int tencentWeiboState,
			int sinaWeiboState) {
		super(context);
		this.tencentWeiboState = tencentWeiboState;
		this.sinaWeiboState = sinaWeiboState;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Application.getServiceProvider().updateAttentionState(tencentWeiboState,
				sinaWeiboState);
	}

}
