package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

import java.net.URLEncoder;

/**
 * Stand-in: the Tencent Weibo SDK's base of its API classes (not the real SDK). Each call sends the
 * OAuth 2 parameters and the given name/value pairs (null values left out) and returns the reply
 * as the JSON text the server sent.
 */
public abstract class BasicAPI {

    private final String oauthVersion;
    private final QHttpClient client;

    public BasicAPI(String oauthVersion, QHttpClient client) {
        this.oauthVersion = oauthVersion;
        this.client = client;
    }

    protected String get(String path, OAuthV2 oAuth, String... nameValues) throws Exception {
        return client.httpGet(QHttpClient.serverUrl("tencent/api/" + path), query(oAuth, nameValues));
    }

    protected String post(String path, OAuthV2 oAuth, String... nameValues) throws Exception {
        return client.httpPost(QHttpClient.serverUrl("tencent/api/" + path), query(oAuth, nameValues));
    }

    private String query(OAuthV2 oAuth, String[] nameValues) throws Exception {
        StringBuilder sb = new StringBuilder("oauth_version=").append(oauthVersion);
        String[] oauth = { "oauth_consumer_key", oAuth.getClientId(), "access_token", oAuth.getAccessToken(),
                "openid", oAuth.getOpenid() };
        for (String[] pairs : new String[][] { oauth, nameValues }) {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (pairs[i + 1] != null) {
                    sb.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
                }
            }
        }
        return sb.toString();
    }
}
