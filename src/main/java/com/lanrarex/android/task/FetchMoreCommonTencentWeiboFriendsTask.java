/*
 * Fetches one page of common friends for a fox id through getCommonTencentWeiboFriendInfos and
 * keeps the returned data object.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.CommonTencentWeiboFriendData;

public class FetchMoreCommonTencentWeiboFriendsTask extends
		FoxflyTask<Context> {

	private int foxId;
	private int pageIndex;
	private CommonTencentWeiboFriendData commonTencentWeiboFriendData;

	public FetchMoreCommonTencentWeiboFriendsTask(Context context, int foxId,
			int pageIndex) {
		super(context);
		this.foxId = foxId;
		this.pageIndex = pageIndex;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		commonTencentWeiboFriendData = Application.getServiceProvider()
				.getCommonTencentWeiboFriendInfos(foxId, pageIndex);
	}

	/**
	 * Returns null until onExecute has stored the result.
	 */
	public CommonTencentWeiboFriendData getCommonTencentWeiboFriendData() {
		return commonTencentWeiboFriendData;
	}

}
