package com.weibo.sdk.android;

/** Stand-in: the Sina Weibo SDK's error of its sign-in dialog (not the real SDK). */
public class WeiboDialogError extends Throwable {

    public WeiboDialogError(String message) {
        super(message);
    }
}
