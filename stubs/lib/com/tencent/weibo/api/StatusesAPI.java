/*
 * userTimeline sends its arguments by GET to statuses/user_timeline, leaving out null ones.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

/** Stand-in: the Tencent Weibo SDK's timelines API (not the real SDK). */
public class StatusesAPI extends BasicAPI {

    public StatusesAPI(String oauthVersion, QHttpClient client) {
        super(oauthVersion, client);
    }

    public String userTimeline(OAuthV2 oAuth, String format, String pageflag, String pagetime, String reqnum,
            String lastid, String name, String fopenid, String type, String contenttype) throws Exception {
        return get("statuses/user_timeline", oAuth, "format", format, "pageflag", pageflag, "pagetime", pagetime,
                "reqnum", reqnum, "lastid", lastid, "name", name, "fopenid", fopenid, "type", type,
                "contenttype", contenttype);
    }
}
