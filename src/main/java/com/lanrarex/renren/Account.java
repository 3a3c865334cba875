/*
 * Posts the authorization code with grant_type authorization_code to the renren/oauth/token path
 * under WeiboHttpClient's server root and reads the reply body as text. The shared ObjectMapper
 * then maps that text onto a RenRenAccessToken.
 */
package com.lanrarex.renren;

import com.lanrarex.android.util.ObjectMappers;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.renren.http.oauth.RenRenAccessToken;
import com.lanrarex.sinaweibo.http.PostParameter;
import com.lanrarex.sinaweibo.http.WeiboHttpClient;

import java.io.IOException;

/**
 * Exchanges the code of RenRen's authorize page for an access token.
 */
public class Account {

	public RenRenAccessToken getAccessTokenByCode(String code) throws FoxflyException {
		String body = new WeiboHttpClient().post(
				WeiboHttpClient.getServerRoot() + "renren/oauth/token",
				new PostParameter[] { new PostParameter("grant_type", "authorization_code"),
						new PostParameter("code", code) }, false).asString();
		try {
			return ObjectMappers.getObjectMapper().readValue(body, RenRenAccessToken.class);
		} catch (IOException e) {
			// A body that can't be mapped surfaces as the same FoxflyException type the request
			// itself declares.
			throw new FoxflyException(e);
		}
	}
}
