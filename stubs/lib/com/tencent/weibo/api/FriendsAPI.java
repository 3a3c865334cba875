/*
 * Each call passes its arguments as name/value pairs under a friends/ path, where a null one is
 * left out; add and del post, the others use GET.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

/** Stand-in: the Tencent Weibo SDK's friends API (not the real SDK). */
public class FriendsAPI extends BasicAPI {

    public FriendsAPI(String oauthVersion, QHttpClient client) {
        super(oauthVersion, client);
    }

    public String add(OAuthV2 oAuth, String format, String name, String fopenids) throws Exception {
        return post("friends/add", oAuth, "format", format, "name", name, "fopenids", fopenids);
    }

    public String del(OAuthV2 oAuth, String format, String name, String fopenid) throws Exception {
        return post("friends/del", oAuth, "format", format, "name", name, "fopenid", fopenid);
    }

    public String check(OAuthV2 oAuth, String format, String names, String fopenids, String flag) throws Exception {
        return get("friends/check", oAuth, "format", format, "names", names, "fopenids", fopenids, "flag", flag);
    }

    public String fanslist(OAuthV2 oAuth, String format, String reqnum, String startindex, String mode,
            String install) throws Exception {
        return get("friends/fanslist", oAuth, "format", format, "reqnum", reqnum, "startindex", startindex,
                "mode", mode, "install", install);
    }

    public String idollist(OAuthV2 oAuth, String format, String reqnum, String startindex, String install)
            throws Exception {
        return get("friends/idollist", oAuth, "format", format, "reqnum", reqnum, "startindex", startindex,
                "install", install);
    }
}
