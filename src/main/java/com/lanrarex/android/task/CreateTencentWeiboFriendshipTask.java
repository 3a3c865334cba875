/*
 * Follows the given user on Tencent Weibo with the token and open id saved in preferences, while a
 * busy indicator shows the receiving message. The raw JSON reply is stored for getResultString,
 * and onExecuteOk or onExecuteFailed then shows the matching toast.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

public class CreateTencentWeiboFriendshipTask extends FoxflyBusyTask<Context>{
	
	private String userId;
	private String resultString;
	
    public CreateTencentWeiboFriendshipTask(Context context, String userId) {
		super(context, R.string.receiving);
		this.userId = userId;
	}
    
	@Override
	protected void onExecute() throws FoxflyException {
		// A fresh OAuthV2 object is built on every run, so a token saved to preferences since the
		// last run is picked up.
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
		oAuth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
		oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
		FriendsAPI fApi = new FriendsAPI("2.a", new QHttpClient());
		// A failed request is rethrown, so onExecuteFailed reports it instead of the success toast.
		try {
			resultString = fApi.add(oAuth, "json", null, userId);
		} catch (Exception e) {
			throw new FoxflyException(e);
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		WidgetUtil.ToastMessage(getContext(), R.string.receive_ok);
	}

	@Override
	protected void onExecuteFailed() {
		super.onExecuteFailed();
		WidgetUtil.ToastMessage(getContext(), R.string.connection_error);
	}

	public String getResultString() {
		return resultString;
	}

}
