package com.lanrarex.sinaweibo.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class URLEncodeUtils {

	/**
	 * Only characters that form encoding leaves alone, and "%" followed by two hex digits.
	 */
	private static final Pattern ENCODED = Pattern
			.compile("([A-Za-z0-9*._+-]|%[0-9A-Fa-f]{2})*");

	public static boolean isURLEncoded(String text) {
		return ENCODED.matcher(text).matches();
	}

	public static String encodeURL(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
