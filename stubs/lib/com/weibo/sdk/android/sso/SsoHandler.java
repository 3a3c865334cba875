package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Stand-in: the Sina Weibo SDK's single sign-on (not the real SDK). There is no Weibo app to hand
 * over to: authorize asks the sign-in server (the replacement server) for a token of the account
 * signed in there and hands access_token, expires_in and uid to the listener on the main thread.
 */
public class SsoHandler {

    private final Weibo weibo;

    public SsoHandler(Activity activity, Weibo weibo) {
        this.weibo = weibo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                try {
                    final Bundle values = requestToken();
                    main.post(new Runnable() {
                        public void run() {
                            listener.onComplete(values);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onWeiboException(new WeiboException(e.getMessage()));
                        }
                    });
                }
            }
        }.start();
    }

    /** The result comes straight from the server, so there is no activity result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private Bundle requestToken() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Weibo.serverUrl("sina/oauth2/authorize")).openConnection();
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(("response_type=token&client_id=" + URLEncoder.encode(weibo.getAppKey(), "UTF-8"))
                    .getBytes("UTF-8"));
        }
        if (conn.getResponseCode() != 200) {
            throw new WeiboException("sign-in refused: HTTP " + conn.getResponseCode());
        }
        String body;
        try (InputStream is = conn.getInputStream()) {
            body = new String(is.readAllBytes(), "UTF-8");
        }
        JSONObject json = new JSONObject(body);
        Bundle values = new Bundle();
        values.putString("access_token", json.getString("access_token"));
        values.putString("expires_in", json.getString("expires_in"));
        values.putString("uid", json.getString("uid"));
        return values;
    }
}
