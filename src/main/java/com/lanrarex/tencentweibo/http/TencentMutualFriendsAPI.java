package com.lanrarex.tencentweibo.http;

import com.tencent.weibo.api.BasicAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.utils.QHttpClient;

/**
 * The Tencent friends list the SDK's FriendsAPI lacks: users who follow each other with fopenid.
 */
public class TencentMutualFriendsAPI extends BasicAPI {

	public TencentMutualFriendsAPI(String oauthVersion, QHttpClient client) {
		super(oauthVersion, client);
	}

	public String mutualList(OAuthV2 oAuth, String format, String reqnum, String startindex,
			String name, String fopenid, String install) throws Exception {
		return get("friends/mutual_list", oAuth, "format", format, "reqnum", reqnum,
				"startindex", startindex, "name", name, "fopenid", fopenid, "install", install);
	}
}
