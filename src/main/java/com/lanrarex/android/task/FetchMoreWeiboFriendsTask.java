/*
 * Reads one page of Sina Weibo relations for the account ID and token kept in PreferencesUtil. It
 * picks followed users, followers or bilateral friends by type and stores the WeiboUsers result
 * for getWeiboUsers.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Friendships;
import com.lanrarex.sinaweibo.model.WeiboUsers;

public class FetchMoreWeiboFriendsTask extends FoxflyBusyTask<Context> {

	public FetchMoreWeiboFriendsTask(Context context, String type, int pageIndex) {
		super(context, R.string.waiting);
		this.type = type;
		this.pageIndex = pageIndex;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Friendships friendships = new Friendships(PreferencesUtil.getWeiboToken());
		String userId = PreferencesUtil.getSnsAccount();
		// A null type, or any value other than "FAV" or "FLOWERS", falls through to the
		// bilateral-friends list, so "EACH_OTHER" also lands there.
		if (type != null) {
			if (type.equals("FAV")) {
				weiboUsers = friendships.getUserFriends(userId, pageIndex);
			} else if (type.equals("FLOWERS")) {
				weiboUsers = friendships.getUserFollowers(userId, pageIndex);
			} else {
				weiboUsers = friendships.getUserBilateralFriends(userId, pageIndex);
			}
		} else {
			weiboUsers = friendships.getUserBilateralFriends(userId, pageIndex);
		}

	}

	private String type;
	private int pageIndex;
	private WeiboUsers weiboUsers;

	public WeiboUsers getWeiboUsers() {
		return weiboUsers;
	}
}
