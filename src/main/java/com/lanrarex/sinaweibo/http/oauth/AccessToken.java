package com.lanrarex.sinaweibo.http.oauth;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The reply of Sina's code exchange: the token and the uid it belongs to.
 */
public class AccessToken {

	@JsonProperty("access_token")
	private String token;
	@JsonProperty("uid")
	private String uid;

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}
}
