package com.lanrarex.renren.http.oauth;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The reply of RenRen's code exchange.
 */
public class RenRenAccessToken {

	@JsonProperty("access_token")
	private String token;

	public String getToken() {
		return token;
	}
}
