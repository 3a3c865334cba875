package com.tencent.weibo.oauthv2;

import com.tencent.weibo.utils.QHttpClient;

import java.net.URLEncoder;

/**
 * Stand-in: the Tencent Weibo SDK's implicit-grant helpers (not the real SDK). The authorize page
 * is the sign-in server's (the replacement server); it sends the browser on to its callback page
 * with the token it issued after "#".
 */
public class OAuthV2Client {

    public static String generateImplicitGrantUrl(OAuthV2 oAuth) {
        try {
            return QHttpClient.serverUrl("tencent/cgi-bin/oauth2/authorize") + "?response_type=token&client_id="
                    + URLEncoder.encode(String.valueOf(oAuth.getClientId()), "UTF-8") + "&redirect_uri="
                    + URLEncoder.encode(QHttpClient.serverUrl("tencent/callback"), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads "access_token=..&expires_in=..&openid=..&openkey=.." (the token, open id and open key) into oAuth. */
    public static void parseAccessTokenAndOpenId(String responseData, OAuthV2 oAuth) {
        for (String pair : responseData.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            if ("access_token".equals(kv[0])) {
                oAuth.setAccessToken(value);
            } else if ("openid".equals(kv[0])) {
                oAuth.setOpenid(value);
            } else if ("openkey".equals(kv[0])) {
                oAuth.setOpenkey(value);
            }
        }
    }
}
