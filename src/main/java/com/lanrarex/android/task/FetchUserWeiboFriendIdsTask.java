/*
 * Fetches the friend id list of the signed-in Weibo account, using the stored Weibo token and the
 * stored SNS account.
 */
package com.lanrarex.android.task;

import android.content.Context;
import android.util.Log;

import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Friendships;
import com.lanrarex.sinaweibo.model.IDs;

public class FetchUserWeiboFriendIdsTask extends FoxflyTask<Context>{
	private IDs friendIDs;
	
	public FetchUserWeiboFriendIdsTask(Context context) {
		super(context);
	}
	
	@Override
	protected void onExecute() throws FoxflyException {
		// Every exception is caught here and logged only in debuggable builds, so FoxflyTask
		// always sees success and friendIDs may be null.
		try {
			Friendships friendships = new Friendships(PreferencesUtil
					.getWeiboToken());
			this.friendIDs = friendships.getFriendsIdsById(PreferencesUtil
					.getSnsAccount());
		} catch (Exception e) {
			if (ApplicationUtil.isDebuggable()) {
				Log.d("Foxfly",
						"create friendship exception: ", e);
			}
		}
	}
	
	public IDs getFriendIDs()
	{
		return this.friendIDs;
	}

}
