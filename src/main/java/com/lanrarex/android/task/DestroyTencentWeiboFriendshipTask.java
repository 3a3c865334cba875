package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

/**
 * Unfollows the Tencent Weibo user with fopenId, showing the unfaving string while busy.
 */
public class DestroyTencentWeiboFriendshipTask extends FoxflyBusyTask<Context> {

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
		// Exceptions are printed and swallowed, so resultString stays null and the success toast
		// still shows.
		try {
			resultString = fApi.del(oAuth, "json", null, fopenId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		WidgetUtil.ToastMessage(getContext(), R.string.cancell_receive_ok);
	}

	/**
	 * Exceptions from fApi.del are caught in onExecute and never reach here.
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
