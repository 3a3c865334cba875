package com.weibo.sdk.android;

import android.text.TextUtils;

/** Stand-in: the Sina Weibo SDK's access token (not the real SDK). */
public class Oauth2AccessToken {

    private final String token;
    private final long expiresTime;

    /** expiresIn: seconds from now, as the sign-in reply gives it. */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        this.expiresTime = TextUtils.isEmpty(expiresIn) ? 0
                : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
}
