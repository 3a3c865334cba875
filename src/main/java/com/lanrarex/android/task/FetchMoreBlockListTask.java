/*
 * Fetches one page of the block list from the service provider and keeps the
 * CommonZazzerFriendInfo result.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.CommonZazzerFriendInfo;

public class FetchMoreBlockListTask extends FoxflyTask<Context> {

	private int pageIndex;
	private CommonZazzerFriendInfo commonZazzerFriendInfo;

	public FetchMoreBlockListTask(Context context, int pageIndex) {
		super(context);
		this.pageIndex = pageIndex;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The second argument is fixed at 10 for every page index.
		commonZazzerFriendInfo = Application.getServiceProvider().getBlockList(
				pageIndex, 10);
	}

	public CommonZazzerFriendInfo getCommonZazzerFriendInfo() {
		return commonZazzerFriendInfo;
	}
}
