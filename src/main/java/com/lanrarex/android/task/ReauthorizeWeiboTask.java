/*
 * Exchanges an authorization code for a Sina Weibo access token, then registers that token with
 * the service provider. Only when the server answers with error code 0 does onExecuteOk save the
 * token to preferences and show a success toast.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.Account;
import com.lanrarex.sinaweibo.http.oauth.AccessToken;
import com.lanrarex.type.ResponseInfo;

public class ReauthorizeWeiboTask extends FoxflyBusyTask<Context> {

	private String code;
	private AccessToken accessToken;
	private ResponseInfo responseInfo;

	public ReauthorizeWeiboTask(Context context, String code) {
		super(context, R.string.authorize_weibo);
		this.code = code;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Account account = new Account();
		accessToken = account.getAccessTokenByCode(code);
		// When the exchange yields no token, the server call is skipped and responseInfo stays
		// null. onExecuteOk then saves nothing and shows no toast.
		if (accessToken != null) {
			responseInfo = Application.getServiceProvider().reauthorizeWeibo(
					accessToken.getToken());
		}
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();

		if (responseInfo != null && responseInfo.getErrorCode() == 0) {
			PreferencesUtil.setWeiboToken(accessToken.getToken());
			WidgetUtil.ToastMessage(getContext(), R.string.authorize_weibo_ok);
		}
	}

	@Override
	protected void onExecuteFailed() {
		super.onExecuteFailed();
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
