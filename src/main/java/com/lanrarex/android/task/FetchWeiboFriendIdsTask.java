/*
 * Fetches the friend ids of the stored SNS account using the stored Weibo token; a FoxflyException
 * from either call reaches FoxflyTask, which reports it and calls onExecuteFailed, leaving
 * friendIDs null.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Friendships;
import com.lanrarex.sinaweibo.model.IDs;

public class FetchWeiboFriendIdsTask extends FoxflyTask<Context>{
	private IDs friendIDs;
	public FetchWeiboFriendIdsTask(Context context) {
		super(context);
	}
	@Override
	protected void onExecute() throws FoxflyException {
		Friendships friendships = new Friendships(PreferencesUtil
				.getWeiboToken());
		this.friendIDs = friendships.getFriendsIdsById(PreferencesUtil
				.getSnsAccount());
	}
	
	public IDs getFriendIDs() {
		return this.friendIDs;
	}

}
