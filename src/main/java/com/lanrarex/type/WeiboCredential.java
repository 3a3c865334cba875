/*
 * Wraps the token in userKey, set once by the constructor. There is no setter, so a changed token
 * needs a new WeiboCredential.
 */
package com.lanrarex.type;

import java.io.Serializable;

/**
 * The stored Sina Weibo access token.
 */
public class WeiboCredential implements Serializable {

    private static final long serialVersionUID = 1L;
    private String userKey;

    public WeiboCredential(String userKey) {
        this.userKey = userKey;
    }

    public String getUserKey() {
        return userKey;
    }
}
