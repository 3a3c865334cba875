package com.lanrarex.android;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrarex.sinaweibo.http.WeiboHttpClient;

/**
 * Shows a network's OAuth authorize page (authorization-code grant). When the page sends the
 * browser on to REDIRECT_URL, the code it carries is handed to onCode and the page is left.
 */
public abstract class CodeAuthorizeWebView extends WebPageActivity {

	private static final String REDIRECT_URL = "http://auth.sample-app.example/callback";

	private OnClickListener onBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.startsWith(REDIRECT_URL)) {
					view.stopLoading();
					String code = Uri.parse(url).getQueryParameter("code");
					if (code == null) {
						finish();
					} else {
						onCode(code);
					}
					return;
				}
				super.onPageStarted(view, url, favicon);
			}
		});
		loadUrl(makeUrl());
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
	}

	/**
	 * The authorize page's path under the networks' server root, e.g. "sina/oauth2/authorize".
	 */
	protected abstract String getAuthorizePath();

	/**
	 * Runs the task that exchanges the code; it finishes this screen when it is done.
	 */
	protected abstract void onCode(String code);

	@Override
	protected String makeUrl() {
		return WeiboHttpClient.getServerRoot() + getAuthorizePath() + "?response_type=code&redirect_uri="
				+ Uri.encode(REDIRECT_URL);
	}

	@Override
	protected void setWebViewParams(CookieManager cookieManager) {
	}
}
