/*
 * Attaches a PostParameter array to an HttpMethod's HttpMethodParams under the key
 * "_param.headers", so code holding only the method can read it back later. Adding replaces any
 * earlier array rather than appending. getParamHeader returns null when nothing was added or after
 * clearParamHeader.
 */
package com.lanrarex.sinaweibo.http;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpParamHelper {

	private static String PARAM_KEYS = "_param.headers";

	public static void addParamHeader(HttpMethod method, PostParameter param) {
		addParamHeader(method, new PostParameter[] { param });
	}

	public static void addParamHeader(HttpMethod method, PostParameter[] params) {
		HttpMethodParams methodParam = method.getParams();

		methodParam.setParameter(PARAM_KEYS, params);
	}

	public static PostParameter[] getParamHeader(HttpMethod method) {
		HttpMethodParams methodParam = method.getParams();

		PostParameter[] params = (PostParameter[]) methodParam
				.getParameter(PARAM_KEYS);

		return params;
	}

	public static void clearParamHeader(HttpMethod method) {
		HttpMethodParams methodParam = method.getParams();

		methodParam.setParameter(PARAM_KEYS, null);
	}
}
