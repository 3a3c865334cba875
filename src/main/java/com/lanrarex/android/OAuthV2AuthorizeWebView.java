/*
 * Runs the Tencent Weibo OAuth v2 implicit-grant login in a web page and hands the resulting token
 * back to the caller. ensureUi reads the OAuthV2 object from the "oauth" extra and builds the
 * authorize URL into urlStr, which must have run before onCreate loads it and before makeUrl
 * returns it. The WebViewClient watches each page start for "access_token=" in the URL, parses
 * everything from that point into the same OAuthV2 object, returns it as the result and closes the
 * page.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;

public class OAuthV2AuthorizeWebView extends WebPageActivity {
	
	/**
	 * Result code sent with the "oauth" extra when a token has been parsed; the caller can compare
	 * it in onActivityResult.
	 */
	public static final int RESULT_CODE = 2;
	
	private OAuthV2 oAuth;
	
	/**
	 * 功能描述：腾讯微博授权页面WEB视图
	 */
		private static final String TAG = "OAuthV2AuthorizeWebView";
		
		/**
		 * web页面跳转URL的字符串
		 */
		private String urlStr;
		

		/**
		 * Closes both this page and the login screen, and does nothing at all when the login
		 * screen instance is null.
		 */
		private OnClickListener onBackClickListener = new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (LoginWithTencentActivity.instance != null) {
                    finish();
                    LoginWithTencentActivity.instance.finish();
                }
            }
        };

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			loadUrl(urlStr);
			WebViewClient webClient = new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					Log.i(TAG, "WebView onPageStarted...");
					// the token part of the URL is kept out of the log
					Log.i(TAG, "URL = " + (url.indexOf("access_token=") != -1
							? url.substring(0, url.indexOf("access_token=")) : url));
					
					if (url.indexOf("access_token=") != -1) 
					{
						//access_token、refresh_token等授权信息放在#后边，需要重新拼接一下
						int startIndex = url.indexOf("access_token=");
						// With the example above, responseData is
						// "access_token=abc&expires_in=60", which parseAccessTokenAndOpenId fills
						// into oAuth.
						String responseData = url.substring(startIndex);
						OAuthV2Client.parseAccessTokenAndOpenId(responseData,  oAuth); 
						
						Intent intent = new Intent();  
                        intent.putExtra("oauth",  oAuth);  
                        // The result must be set before finish so the caller receives the filled
                        // oAuth.
                        setResult(RESULT_CODE, intent);

						view.destroyDrawingCache();
						view.destroy();
	                    finish();
					} 
					super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler,
				        SslError error) {  
                   	 // pages with certificate errors are never loaded
                   	 handler.cancel(); 
                }  
			};
		    getWebView().setWebViewClient(webClient);
		}

		/**
		 * 捕获返回事件按钮
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The repeat-count check acts on the first back press only, ignoring key repeats;
            // every key, back included, returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (LoginWithTencentActivity.instance != null) {
                    finish();
                    LoginWithTencentActivity.instance.finish();
                }
            }
			
			return false;
		}
		
		@Override
		protected String makeUrl() 
		{	
			return urlStr;
		}

        @Override
        protected void setWebViewParams(CookieManager manager) {

        }

        @Override
        protected void ensureUi() {
            // Must run before super.ensureUi and before anything reads urlStr, since the URL is
            // built from the object in the extra.
            oAuth = (OAuthV2) this.getIntent().getSerializableExtra("oauth");
            urlStr = OAuthV2Client.generateImplicitGrantUrl(oAuth);
            super.ensureUi();
            setLeftAction(R.drawable.title_back_action, onBackClickListener);
            setRightActionVisible(false);
        }

        @Override
        protected String getActivityTitle() {
            return getString(R.string.login_with_weibo);
        }
	}
