/*
 * Fetches one page of the friend feed, 20 entries per request, through the service provider and
 * keeps the returned FriendFeedInfo for callers.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.FriendFeedInfo;
import com.lanrarex.type.FriendFeedItemInfo;

import java.util.List;

public class FetchMoreFriendFeedTask extends FoxflyTask<Context>{
	private int pageIndex;
	private FriendFeedInfo friendFeedInfo;

	public FetchMoreFriendFeedTask(Context context,int pageIndex) {
		super(context);
		this.pageIndex=pageIndex;
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
		friendFeedInfo=Application.getServiceProvider().getFriendFeeds(pageIndex, 20);
	}
	public FriendFeedInfo getFriendFeedInfo() {
		return friendFeedInfo;
	}
	
	public List<FriendFeedItemInfo> getFriendFeeds(){
		// Dereferences the stored result, so calling this before a successful execute throws
		// NullPointerException.
		return friendFeedInfo.getFeeds();
	}

}
