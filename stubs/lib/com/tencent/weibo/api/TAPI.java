package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

/** Stand-in: the Tencent Weibo SDK's posts API (not the real SDK). */
public class TAPI extends BasicAPI {

    public TAPI(String oauthVersion, QHttpClient client) {
        super(oauthVersion, client);
    }

    public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
        return post("t/add", oAuth, "format", format, "content", content, "clientip", clientip);
    }

    /** picPath is the link of a picture already uploaded. */
    public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picPath)
            throws Exception {
        // Posts the link to t/add_pic_url, where the SDK's addPic uploads the local file at
        // picPath to t/add_pic.
        return post("t/add_pic_url", oAuth, "format", format, "content", content, "clientip", clientip,
                "pic_url", picPath);
    }

    public String reList(OAuthV2 oAuth, String format, String flag, String rootid, String pageflag,
            String pagetime, String reqnum, String twitterid) throws Exception {
        return get("t/re_list", oAuth, "format", format, "flag", flag, "rootid", rootid, "pageflag", pageflag,
                "pagetime", pagetime, "reqnum", reqnum, "twitterid", twitterid);
    }
}
