/*
 * Static helpers that show short or long toasts from text, string resources or an exception's
 * shortened message, and open URLs in a WebView with name-value pairs URL-encoded as UTF-8, either
 * as a GET query string or as a POST body.
 */
package com.lanrarex.android.util;

import android.content.Context;
import android.widget.Toast;

import com.lanrarex.android.log.Log;
import com.lanrarex.android.widget.WebView;
import com.lanrarex.error.FoxflyException;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EncodingUtils;

public class WidgetUtil {

	/**
	 * show toast message
	 * @param context context
	 * @param msg message
	 */
	public static final void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static final void ToastMessage(Context context, String msg, boolean islong) {
		Toast.makeText(context, msg, islong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
	/**
	 * show toast message
	 * @param context context
	 * @param id the id of message
	 */
	public static final void ToastMessage(Context context, int id) {
		// The resource id is resolved to text first, so an unknown id fails in getString before
		// any toast is built.
		ToastMessage(context, context.getString(id));
	}
	
	public static final void ToastMessage(Context context, int id, boolean islong) {
		ToastMessage(context, context.getString(id), islong);
	}
	
	public static final void ToastException(Context context, FoxflyException exception) {
		Toast.makeText(context, TextUtil.getShortenExceptionMessage(exception), Toast.LENGTH_SHORT).show();
	}

	public static final void loadUrlInWebView(WebView webView, String url, NameValuePair... params) {
		StringBuilder builder = new StringBuilder(url);
        // With no pairs the URL is loaded unchanged; otherwise the encoded pairs follow a '?',
        // e.g. pairs a=1 and b="x y" give url?a=1&b=x+y.
        if (params.length > 0)
        	builder.append('?').append(getParamsString(params));
        Log.d("web", "web url: "+builder.toString());
        webView.loadUrl(builder.toString());
	}
	
	public static final void postUrlInWebView(WebView webView, String url, NameValuePair... params) {
		String postData = getParamsString(params);
		// The pairs travel in the POST body as the UTF-8 bytes of the same encoded string, not in
		// the URL.
		webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
	}
	
	public static final String getParamsString(NameValuePair... params) {
		List<NameValuePair> nvpList = Arrays.asList(params);
		return URLEncodedUtils.format(nvpList, "UTF-8");
	}
	
}
