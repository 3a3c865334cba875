/*
 * Sends the same Tencent Weibo follow request as CreateTencentWeiboFriendshipTask, but with no
 * busy indicator, no toast and no stored reply.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.FoxflyException;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

public class CreateTencentWeiboFriendshipnotbusyTask extends FoxflyTask<Context>{
	
	private String userId;
	
    public CreateTencentWeiboFriendshipnotbusyTask(Context context, String userId) {
		super(context);
		this.userId = userId;
	}
    
	@Override
	protected void onExecute() throws FoxflyException {
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
		oAuth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
		oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
		FriendsAPI fApi = new FriendsAPI("2.a", new QHttpClient());
		try {
			fApi.add(oAuth, "json", null, userId);
		} catch (Exception e) {
			// Exceptions are only printed, so onExecute returns normally and the task counts as
			// succeeded even when the request failed.
			e.printStackTrace();
		}
	}

}
