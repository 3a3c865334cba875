package com.lanrarex.sinaweibo;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.ShortUrlResponse;

/**
 * Turns a long URL into a short one; needs no token.
 */
public class ShortUrlExchange extends WeiboClient {

	public ShortUrlResponse getShortUrlResponse(String longUrl) throws FoxflyException {
		return get("short_url/shorten.json?url_long=" + encodeURL(longUrl), ShortUrlResponse.class);
	}
}
