package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;

import com.lanrarex.android.task.AuthorizeTecentWeiboTask;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Logs in with Tencent Weibo: the authorize page (OAuthV2AuthorizeWebView, for result), then
 * AuthorizeTecentWeiboTask. A known account goes on to the main screen; a new one completes its
 * registration in LoginWithWeiboNextActivity. Shows no screen of its own.
 */
public class LoginWithTencentActivity extends FoxflyActivity {

	private static final int REQUEST_AUTHORIZE = 1;

	/**
	 * The authorize page closes this screen through it when the user leaves the page.
	 */
	public static LoginWithTencentActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setClientId("YOUR_TENCENT_WEIBO_CLIENT_ID");
		Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, REQUEST_AUTHORIZE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != OAuthV2AuthorizeWebView.RESULT_CODE || data == null) {
			finish();
			return;
		}
		OAuthV2 oAuth = (OAuthV2) data.getSerializableExtra("oauth");
		new AuthorizeTecentWeiboTask(this, oAuth.getAccessToken(), oAuth.getOpenid(),
				oAuth.getOpenkey()) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				if (!isAuthorized()) {
					finish();
				} else if (isComplete()) {
					PreferencesUtil.setTencentWeiboUserName(getMyInfo().getTencentWeiboCountInfo()
							.getNick());
					LoginWithRenRenActivity.enterApp(LoginWithTencentActivity.this, getMyInfo(),
							PreferencesUtil.getTencentWeiboToken());
				} else {
					ActivityUtil.startLoginWithWeiboNextActivity(LoginWithTencentActivity.this,
							"tencent");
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

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected int getLayout() {
		return 0;
	}

	@Override
	protected String getActivityTitle() {
		return null;
	}
}
