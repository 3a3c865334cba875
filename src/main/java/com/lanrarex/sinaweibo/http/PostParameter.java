package com.lanrarex.sinaweibo.http;

import org.apache.commons.httpclient.NameValuePair;

/**
 * A request parameter; commons-httpclient's pair, so the methods take arrays of it as they are.
 */
public class PostParameter extends NameValuePair {

	public PostParameter(String name, String value) {
		super(name, value);
	}
}
