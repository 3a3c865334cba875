/*
 * Keeps four fields only; the SDK's class also holds redirect URI, client secret and expiry.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/** Stand-in: the Tencent Weibo SDK's OAuth 2 state (not the real SDK): client id, token and open id. */
public class OAuthV2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientId;
    private String accessToken;
    private String openid;
    private String openkey;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenkey() {
        return openkey;
    }

    public void setOpenkey(String openkey) {
        this.openkey = openkey;
    }
}
