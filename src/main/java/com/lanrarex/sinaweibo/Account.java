package com.lanrarex.sinaweibo;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.sinaweibo.http.PostParameter;
import com.lanrarex.sinaweibo.http.WeiboHttpClient;
import com.lanrarex.sinaweibo.http.oauth.AccessToken;

/**
 * Exchanges the code of Sina's authorize page for an access token.
 */
public class Account extends WeiboClient {

	/**
	 * OAuth lives beside the API version root, not under it.
	 */
	@Override
	protected String getBaseURL() {
		return WeiboHttpClient.getServerRoot() + "sina/";
	}

	public AccessToken getAccessTokenByCode(String code) throws FoxflyException {
		return post("oauth2/access_token", new PostParameter[] {
				new PostParameter("grant_type", "authorization_code"),
				new PostParameter("code", code) }, AccessToken.class, false);
	}
}
