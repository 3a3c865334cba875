package com.weibo.sdk.android.keep;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

/** Stand-in: the Sina Weibo SDK's token store (not the real SDK): keeps the token in preferences. */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("token", token.getToken())
                .putLong("expiresTime", token.getExpiresTime())
                .commit();
    }
}
