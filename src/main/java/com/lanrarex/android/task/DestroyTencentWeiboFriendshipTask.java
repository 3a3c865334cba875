/*
 * Removes a follow relationship on Tencent Weibo for the account given by fopenId, using the token
 * and open id from preferences. A busy indicator shows the unfaving message while it runs. The
 * JSON reply is kept for getResultString, and either a success toast or a connection-error toast
 * follows, depending on whether onExecute threw.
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

public class DestroyTencentWeiboFriendshipTask extends FoxflyBusyTask<Context> {

	/**
	 * Open id of the account to unfollow, handed unchanged to FriendsAPI.del.
	 */
	private String fopenId;
	private String resultString;

	public DestroyTencentWeiboFriendshipTask(Context context, String fopenId) {
		super(context, R.string.unfaving_weibo);
		this.fopenId = fopenId;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setAccessToken(PreferencesUtil.getTencentWeiboToken());
		oAuth.setOpenid(PreferencesUtil.getTencentWeiboOpenId());
		oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
		FriendsAPI fApi = new FriendsAPI("2.a",
				new QHttpClient());
		// A failed request is rethrown, so onExecuteFailed reports it instead of the success toast.
		try {
			// The reply is stored only when del returns. On an exception, resultString keeps its
			// previous value.
			resultString = fApi.del(oAuth, "json", null, fopenId);
		} catch (Exception e) {
			throw new FoxflyException(e);
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		WidgetUtil.ToastMessage(getContext(), R.string.cancell_receive_ok);
	}

	/**
	 * Runs when fApi.del threw in onExecute.
	 */
	@Override
	protected void onExecuteFailed() {
		super.onExecuteFailed();
		WidgetUtil.ToastMessage(getContext(), R.string.connection_error);
	}

	public String getResultString() {
		return resultString;
	}

}
