/*
 * Builds API, web and authorization URLs by plain concatenation; hosts, paths and parameters are
 * not encoded.
 */
package com.lanrarex.util;

import com.lanrarex.android.config.ResourceConfig;
import com.lanrarex.android.config.ResourceConfigManager;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.WidgetUtil;

import org.apache.http.message.BasicNameValuePair;

public class UrlUtil {
	
	public static String getSSLApiRoot(String host) {
		return "https://" + host + "/";
	}

	public static String getSSLApiUrl(String host, String uri) {
		return getSSLApiRoot(host) + uri;
	}

	public static String getApiRoot(String host) {
		return "http://" + host + "/";
	}

	public static String getApiUrl(String host, String uri) {
		return getApiRoot(host) + uri;
	}

	public static String getParamUrl(String api, String uri, String param) {
		StringBuilder sb = new StringBuilder(getApiUrl(api, uri));
		sb.append('/').append(param);
		return sb.toString();
	}
	
	public static final String getWebApi(String path) {
		
		ResourceConfigManager manager = ApplicationUtil.getResourceConfigManager();
		ResourceConfig resCfg = manager.getCurrentResourceConfig();
		
		// Joins the current resource config's API server URL and the path with a single '/'
		// between them.
		return String.format("%s%c%s", resCfg.getApiServerUrl(), '/', path);
    }
	
	public static final String getSinaWeiboAuthorizeUrl(String appKey) {

        StringBuilder sb = new StringBuilder("https://api.weibo.com/2/oauth2/authorize");
        // WidgetUtil.getParamsString builds the query from the client id, a fixed redirect URI and
        // response_type=code.
        sb.append('?').append(
                WidgetUtil.getParamsString(new BasicNameValuePair("client_id", appKey),
                        new BasicNameValuePair("redirect_uri", "http://auth.app.example/callback"),
                        new BasicNameValuePair("response_type", "code")));
        return sb.toString();

    }
}
