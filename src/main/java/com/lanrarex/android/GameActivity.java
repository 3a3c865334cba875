/*
 * Hosts a web page, used for games, whose address comes from the URL_STRING intent extra, in a
 * WebView. Links open inside the same WebView. A back2client link closes the activity, downloads
 * are handed to an ACTION_VIEW intent, and the back key steps through web history before leaving.
 */
package com.lanrarex.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.apache.http.message.BasicNameValuePair;

public class GameActivity extends WebPageActivity {

  private String url;
  private LinearLayout emptyView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets a normal cache mode and installs the client below, which handles link loading.
    getWebView().getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
    getWebView().setWebViewClient(client);
    loadUrl(makeUrl(), new BasicNameValuePair("source", "android"));
    // Hides the included view once the page load has started.
    findViewById(R.id.include).setVisibility(View.GONE);
  }

  @Override
  protected int getLayout() {
    return R.layout.game_activity;
  }

  protected void ensureUi() {
    // Read before super.ensureUi so url is already set for makeUrl and for the load at the end of
    // this method.
    url = getIntent().getStringExtra("URL_STRING");
    super.ensureUi();
    setLeftAction(R.drawable.title_back_action, onBackClickListener);
    emptyView = (LinearLayout) findViewById(R.id.empty_view);
    loadUrl(url);
  }

  protected void onLoadComplete() {
    super.onLoadComplete();
    emptyView.setVisibility(View.GONE);
  }

  @Override
  protected String makeUrl() {
    return url;
  }

  @Override
  protected String getActivityTitle() {
    return null;
  }

  @Override
  protected void setWebViewParams(CookieManager instance) {
    // Sets a title_bar=1 cookie for the page's own URL.
    instance.setCookie(makeUrl(), "title_bar=1");
  }

  private View.OnClickListener onBackClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      finish();
    }
  };

  private class MyWebViewDownLoadListener implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
        String mimetype, long contentLength) {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    }
  }

  private WebViewClient client = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returns true for every URL, so the WebView never navigates on its own. A null URL does
      // nothing, and the download listener is set again on each link that loads.
      if (url != null) {
        if(url.contains("zazzer://service/back2client")){
          finish();
        }else {
          view.loadUrl(url);
          view.setDownloadListener(new MyWebViewDownLoadListener());
        }
      }
      return true;
    }
  };
  
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;
    // Back goes to the previous web page while history exists; only then does the superclass
    // handle the key.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && getWebView().canGoBack()) {
      getWebView().goBack();
      result = true;
    }else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

}
