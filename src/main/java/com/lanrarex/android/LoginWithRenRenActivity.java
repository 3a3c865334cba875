package com.lanrarex.android;

import com.lanrarex.android.task.AuthorizeRenRenTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RenRenCountInfo;
import com.lanrarex.type.WeiboCredential;

/**
 * Logs in with RenRen: RenRen's authorize page, then AuthorizeRenRenTask. A known account goes
 * on to the main screen; a new one completes its registration in LoginWithWeiboNextActivity.
 */
public class LoginWithRenRenActivity extends CodeAuthorizeWebView {

	@Override
	protected String getActivityTitle() {
		return getString(R.string.login_with_renren);
	}

	@Override
	protected String getAuthorizePath() {
		return "renren/oauth/authorize";
	}

	@Override
	protected void onCode(String code) {
		new AuthorizeRenRenTask(this, code) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				if (getAccessToken() == null || !isAuthorized()) {
					finish();
				} else if (isComplete()) {
					PreferencesUtil.setAuthToken(getMyInfo().getAuthToken());
					if (PreferencesUtil.getFoxflyCredential() == null) {
						PreferencesUtil.setFoxflyCredential(new FoxflyCredential(PreferencesUtil
								.getRenRenToken(), getMyInfo().getAuthToken()));
					}
					DataUtil.setUserInfo(getMyInfo());
					PreferencesUtil.setMyInfo(getMyInfo(), PreferencesUtil.getFoxflyCredential());
					PreferencesUtil.setWeiboCredential(new WeiboCredential(PreferencesUtil
							.getRenRenToken()));
					RenRenCountInfo countInfo = getMyInfo().getRenRenCountInfo();
					PreferencesUtil.setRenRenUserName(countInfo.getName());
					PreferencesUtil.setRenRenUid(countInfo.getUid());
					ActivityUtil.startActivity(LoginWithRenRenActivity.this, MainActivity.class);
					if (StartPageNowActivity.instance != null) {
						StartPageNowActivity.instance.finish();
					}
					if (LoginActivity.instance != null) {
						LoginActivity.instance.finish();
					}
					finish();
				} else {
					ActivityUtil.startLoginWithWeiboNextActivity(LoginWithRenRenActivity.this,
							"renren");
					finish();
				}
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				finish();
			}
		}.execute();
	}
}
