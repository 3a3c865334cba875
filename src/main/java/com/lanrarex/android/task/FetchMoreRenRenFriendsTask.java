/*
 * Fetches one page of RenRenCountInfo entries through getRenRenFriends, using R.string.waiting as
 * the busy-task text, and keeps the list for getRenRenCountInfos.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.RenRenCountInfo;

import java.util.List;

public class FetchMoreRenRenFriendsTask extends FoxflyBusyTask<Context> {

	public FetchMoreRenRenFriendsTask(Context context, int pageIndex) {
		super(context, R.string.waiting);
		this.pageIndex = pageIndex;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		renRenCountInfos = Application.getServiceProvider().getRenRenFriends(
				pageIndex);
	}

	/**
	 * Null until onExecute has finished.
	 */
	public List<RenRenCountInfo> getRenRenCountInfos() {
		return renRenCountInfos;
	}

	private List<RenRenCountInfo> renRenCountInfos;
	private int pageIndex;
}
