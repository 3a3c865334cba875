/*
 * Loads one Weibo user's profile by user id using the stored Weibo token, with no progress dialog;
 * getWeiboUser returns null until onExecute completes without a FoxflyException.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Users;
import com.lanrarex.sinaweibo.model.User;

public class FetchWeiboUserTask extends FoxflyTask<Context> {
	private String userId;
	private User weiboUser;
	
	public FetchWeiboUserTask(Context context, String userId) {
		super(context);

		this.userId = userId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Users users = new Users(PreferencesUtil
				.getWeiboToken());
		this.weiboUser = users
				.showUserById(this.userId);
	}
	
	public User getWeiboUser()
	{
		return this.weiboUser;
	}

}
