package com.lanrarex.android;

import android.app.Activity;

import com.lanrarex.android.task.AuthorizeRenRenTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RenRenCountInfo;
import com.lanrarex.type.RoosherInfo;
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
					RenRenCountInfo countInfo = getMyInfo().getRenRenCountInfo();
					PreferencesUtil.setRenRenUserName(countInfo.getName());
					PreferencesUtil.setRenRenUid(countInfo.getUid());
					enterApp(LoginWithRenRenActivity.this, getMyInfo(), PreferencesUtil.getRenRenToken());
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

	/**
	 * A known account signed in through a network: keeps its token and credential as the log-in
	 * screen does, then opens the main screen in place of the log-in screens.
	 */
	static void enterApp(Activity activity, RoosherInfo me, String networkToken) {
		PreferencesUtil.setAuthToken(me.getAuthToken());
		if (PreferencesUtil.getFoxflyCredential() == null) {
			PreferencesUtil.setFoxflyCredential(new FoxflyCredential(networkToken, me.getAuthToken()));
		}
		DataUtil.setUserInfo(me);
		PreferencesUtil.setMyInfo(me, PreferencesUtil.getFoxflyCredential());
		PreferencesUtil.setWeiboCredential(new WeiboCredential(networkToken));
		ActivityUtil.startActivity(activity, MainActivity.class);
		if (StartPageNowActivity.instance != null) {
			StartPageNowActivity.instance.finish();
		}
		if (LoginActivity.instance != null) {
			LoginActivity.instance.finish();
		}
		activity.finish();
	}
}
