/*
 * Base screen that hosts a WebView under a title bar with left and right actions and a loading
 * indicator. onCreate inflates the layout, finds the views and configures the WebView. It then
 * writes login and account cookies for the URL from makeUrl before letting the subclass add its
 * own. Pages load through loadUrl or postUrl, which show the indicator; the chrome client hides it
 * at 100% progress, calls onLoadComplete and signals lock, so the Sync variants can block until
 * that point. Subclasses supply makeUrl and setWebViewParams and may override the layout, title
 * and hooks.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.util.ParserUtil;

import org.apache.http.NameValuePair;

public abstract class WebPageActivity extends Activity {
    private TextView title;
    private RelativeLayout loadingView;
    private ImageView rightActionView;
    private ImageView leftActionView;
    private Button rightButtonAction;
    private Button leftButtonAction;
    private com.lanrarex.android.widget.WebView webView;
    /**
     * Monitor shared by the chrome client and waitForLoadComplete to hand over the loadComplete
     * flag.
     */
    private Object lock = new Object();
    /**
     * Set when the page reports full progress. Guarded by {@link #lock}.
     */
    private boolean loadComplete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        // ensureUi must run before setWebViewCookie and before any load, since every view field,
        // webView included, stays null until it assigns them.
        ensureUi();
        setWebViewCookie();
    }

    protected void ensureUi() {

        title = (TextView) findViewById(R.id.title);
        title.setText(getActivityTitle());

        leftActionView = (ImageView) findViewById(R.id.title_left_action);
        leftButtonAction = (Button) findViewById(R.id.title_left_button);
        rightActionView = (ImageView) findViewById(R.id.title_right_action);
        rightButtonAction = (Button) findViewById(R.id.title_right_button);
        loadingView = (RelativeLayout) findViewById(R.id.title_loading_view);
        webView = (com.lanrarex.android.widget.WebView) findViewById(R.id.web);
        webView.setWebChromeClient(webChromeClient);
        webView.setVerticalScrollBarEnabled(isVertialScrollBarEnabled());

        WebSettings webSettings = webView.getSettings();
        // Pages come from the cache when it has them and from the network otherwise; JavaScript is
        // on while zoom and password saving are off.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
    }

    /**
     * Hook for subclasses; the scroll bar is hidden unless this is overridden.
     */
    protected boolean isVertialScrollBarEnabled() {
        return false;
    }

    /**
     * Called each time a page reaches 100% progress, before any waiting thread is woken.
     */
    protected void onLoadComplete() {
    }

    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only full progress counts. The indicator is hidden and the subclass hook runs before
            // the flag is set, so a thread released from waitForLoadComplete finds the hook
            // already done.
            if (newProgress == 100) {
                setTitleProgressBarVisible(false);
                onLoadComplete();
                synchronized (lock) {
                    loadComplete = true;
                    // notify wakes one waiting thread.
                    lock.notify();
                }
            }
        }
    };

    protected int getLayout() {
        return R.layout.web_page_activity;
    }

    public void loadUrl(String url, NameValuePair... headers) {
        // Shows the indicator; WidgetUtil sends the headers along with the request.
        setTitleProgressBarVisible(true);
        WidgetUtil.loadUrlInWebView(webView, url, headers);
    }

    public void postUrl(String url, NameValuePair... headers) {
        setTitleProgressBarVisible(true);
        WidgetUtil.postUrlInWebView(webView, url, headers);
    }

    public void loadUrlSync(String url, NameValuePair... headers) {
        synchronized (lock) {
            // The flag is cleared before the load starts, so completion of an earlier page cannot
            // release the wait for this one.
            loadComplete = false;
        }
        loadUrl(url, headers);
        waitForLoadComplete();
    }

    public void postUrlSync(String url, NameValuePair... headers) {
        synchronized (lock) {
            loadComplete = false;
        }
        postUrl(url, headers);
        waitForLoadComplete();
    }

    /**
     * Blocks the calling thread until the chrome client sets loadComplete.
     */
    private void waitForLoadComplete() {
        synchronized (lock) {
            try {
                // The loop checks the flag again after each wake-up, so spurious wake-ups do not
                // end the wait.
                while (!loadComplete) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                // On interrupt the wait ends early with the interrupt status restored, so the page
                // may still be loading when the caller returns.
                Thread.currentThread().interrupt();
            }
        }
    }

    public com.lanrarex.android.widget.WebView getWebView() {
        return webView;
    }

    protected String getActivityTitle() {
        return null;
    }

    protected void setTitleProgressBarVisible(boolean isVisible) {
        // GONE removes the indicator from the layout, while the action setters below use
        // INVISIBLE, which keeps their space in the title bar.
        loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void setLeftActionVisible(boolean isVisible) {
        leftActionView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setLeftAction(int actionRes, View.OnClickListener onClickListener) {
        leftActionView.setBackgroundResource(actionRes);
        leftActionView.setOnClickListener(onClickListener);
    }

    protected void setLeftButtonAction(String actionTitle,
            View.OnClickListener onClickListener) {
        // Swaps the image action for a text button in the same slot by hiding the image and
        // showing the button.
        leftActionView.setVisibility(View.INVISIBLE);
        leftButtonAction.setVisibility(View.VISIBLE);
        leftButtonAction.setText(actionTitle);
        leftButtonAction.setOnClickListener(onClickListener);
    }

    protected void setLeftButtonAction(int actionTitleRes,
            View.OnClickListener onClickListener) {
        setLeftButtonAction(getString(actionTitleRes), onClickListener);
    }

    protected void setLeftButtonActionEnabled(boolean enabled) {
        leftButtonAction.setEnabled(enabled);
    }

    protected void setRightActionVisible(boolean isVisible) {
        rightActionView
                .setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setRightAction(int actionRes, View.OnClickListener onClickListener) {
        rightActionView.setBackgroundResource(actionRes);
        rightActionView.setOnClickListener(onClickListener);
    }

    protected void setRightButtonAction(String actionTitle,
            View.OnClickListener onClickListener) {
        rightActionView.setVisibility(View.INVISIBLE);
        rightButtonAction.setVisibility(View.VISIBLE);
        rightButtonAction.setText(actionTitle);
        rightButtonAction.setOnClickListener(onClickListener);
    }

    protected void setRightButtonAction(int actionTitleRes,
            View.OnClickListener onClickListener) {
        setRightButtonAction(getString(actionTitleRes), onClickListener);
    }

    protected void setRightButtonActionVisible(boolean isVisible) {
        rightButtonAction.setVisibility(isVisible ? View.VISIBLE
                : View.INVISIBLE);
    }

    protected void setRightButtonActionEnabled(boolean enabled) {
        rightButtonAction.setEnabled(enabled);
    }

    /**
     * 为WebView设置特定的Cookie
     */
    private void setWebViewCookie() {
        // createInstance must come before the CookieSyncManager.getInstance call at the end of
        // this method.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Every cookie is set on the URL from makeUrl. ParserUtil turns the auth token into a
        // cookie string, and source=android is always added.
        cookieManager.setCookie(makeUrl(),
                ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
        cookieManager.setCookie(makeUrl(), "source=android");

        // uid and access_token are added only when the stored values are non-empty.
        if (!TextUtils.isEmpty(PreferencesUtil.getSnsAccount())) {
            cookieManager.setCookie(makeUrl(),
                    "uid=" + PreferencesUtil.getSnsAccount());
        }

        if (!TextUtils.isEmpty(PreferencesUtil.getWeiboToken())) {
            cookieManager.setCookie(makeUrl(), "access_token="
                    + PreferencesUtil.getWeiboToken());
        }
        // Subclasses add their own cookies here, before the final sync writes them all out.
        setWebViewParams(cookieManager);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * URL the cookies are scoped to; it is called again for each cookie set.
     */
    protected abstract String makeUrl();

    protected abstract void setWebViewParams(CookieManager cookieManager);
}
