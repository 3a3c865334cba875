package com.weibo.sdk.android;

/** Stand-in: the Sina Weibo SDK's sign-in failure (not the real SDK). */
public class WeiboException extends Exception {

    public WeiboException(String message) {
        super(message);
    }
}
