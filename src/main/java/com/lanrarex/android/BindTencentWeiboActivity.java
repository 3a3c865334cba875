/*
 * At creation it opens the authorize page with a fresh OAuthV2 holding the client id; from the
 * result it takes the access token and open id the page filled in and runs the bind task. The
 * screen finishes when the page is cancelled, when the result is missing, and after the task
 * succeeds or fails.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.os.Bundle;

import com.lanrarex.android.task.BindTencentWeiboTask;
import com.tencent.weibo.oauthv2.OAuthV2;

/**
 * Binds a Tencent Weibo account to mine: the authorize page (OAuthV2AuthorizeWebView, for
 * result), then BindTencentWeiboTask. Shows no screen of its own.
 */
public class BindTencentWeiboActivity extends FoxflyActivity {

	private static final int REQUEST_AUTHORIZE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = new OAuthV2();
		oAuth.setClientId("YOUR_TENCENT_WEIBO_CLIENT_ID");
		Intent intent = new Intent(this, OAuthV2AuthorizeWebView.class);
		intent.putExtra("oauth", oAuth);
		startActivityForResult(intent, REQUEST_AUTHORIZE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than the page's RESULT_CODE, or a result with no data, ends this screen
		// without binding.
		if (resultCode != OAuthV2AuthorizeWebView.RESULT_CODE || data == null) {
			finish();
			return;
		}
		OAuthV2 oAuth = (OAuthV2) data.getSerializableExtra("oauth");
		new BindTencentWeiboTask(this, oAuth.getAccessToken(), oAuth.getOpenid()) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				finish();
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				finish();
			}
		}.execute();
	}

	@Override
	protected int getLayout() {
		// Layout 0 and a null title, because this activity never shows a screen of its own.
		return 0;
	}

	@Override
	protected String getActivityTitle() {
		return null;
	}
}
