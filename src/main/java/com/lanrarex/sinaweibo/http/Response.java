/*
 * Holds one HTTP response: its status code, raw body bytes and headers keyed by lower-cased name.
 * asStream wraps the bytes and gunzips them when the content-encoding header mentions gzip.
 * asString decodes that stream as UTF-8, resolves decimal character references and caches the
 * result, which later calls and toString reuse. A Response built from a String starts with that
 * cache filled and never reads a byte body. Headers must be set before the body is read, because
 * the gzip check depends on them.
 */
package com.lanrarex.sinaweibo.http;

import com.lanrarex.error.FoxflyException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;

public class Response {
	private int statusCode;

	private byte[] responseBody;

	private Map<String, String> headers;

	/**
	 * Replaces all earlier headers and skips null entries and nameless headers; when a name
	 * repeats, such as two Set-Cookie headers, HashMap.put keeps only the last value.
	 */
	public void setResponseHeaders(Header[] httpHeaders) {

		if (headers == null) {
			headers = new HashMap<String, String>();
		} else {
			headers.clear();
		}
		for (Header header : httpHeaders) {
			if (header == null || header.getName() == null) {
				continue;
			}

			headers.put(header.getName().toLowerCase(), header.getValue());
		}
	}

	/**
	 * Same rule for a map: earlier headers are cleared, null keys are skipped, and keys are
	 * lower-cased so lookups ignore case.
	 */
	public void setResponseHeaders(Map<String, String> responseHeaders) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		} else {
			headers.clear();
		}
		for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
			if (header.getKey() == null) {
				continue;
			}

			headers.put(header.getKey().toLowerCase(), header.getValue());
		}
	}

	public Response(byte[] responseBody) {
		this.responseBody = responseBody;
	}

	public Response(String respAsString) {
		responseAsString = respAsString;
	}

	public Response() {
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * Needs a value longer than two characters that contains "gzip", so both "gzip" and "x-gzip"
	 * qualify; with no headers it is false.
	 */
	public boolean isGzipMode() {
		String encoding = this.getResponseHeader("content-encoding");

		return (encoding != null && encoding.length() > 2 && encoding
				.indexOf("gzip") > -1);
	}

	/**
	 * Lower-cases the name to match the stored keys, so "Content-Encoding" finds the same entry as
	 * "content-encoding".
	 */
	public String getResponseHeader(String headName) {
		return headers != null ? headers.get(headName.toLowerCase()) : null;
	}

	public InputStream asStream() throws IOException {
		return this.isGzipMode() ? new GZIPInputStream(
				new ByteArrayInputStream(responseBody)) : new ByteArrayInputStream(
				responseBody);
	}

	/**
	 * Filled by the String constructor, by setResponseAsString or by the first asString; once set,
	 * asString no longer reads responseBody.
	 */
	private String responseAsString = null;

	public String asString() throws FoxflyException {
		try {
			if (responseAsString == null) {
				// A null responseBody makes the ByteArrayInputStream constructor throw
				// NullPointerException, which the catch below wraps.
				InputStream is = asStream();
				if (is == null) {
					return null;
				}
				try {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				StringBuilder buf = new StringBuilder();
				String line;
				// readLine strips line terminators, so lines are joined with nothing between them.
				while (null != (line = br.readLine())) {
					buf.append(line);
				}
				this.responseAsString = buf.toString();
				// Character references are resolved after decoding, so "&#233;" becomes 'é' in the
				// cached text.
				this.responseAsString = unescape(responseAsString);
				} finally {
					is.close();
				}
			}

			return responseAsString;
		} catch (NullPointerException e) {
			throw new FoxflyException(e);
		} catch (IOException e) {
			throw new FoxflyException(e);
		}
	}

	/**
	 * Gives the raw stream with gzip handling, but without the cache or the character-reference
	 * unescaping that asString applies.
	 */
	public InputStreamReader asReader() throws IOException {
		try {
			return new InputStreamReader(this.asStream(), "UTF-8");
		} catch (java.io.UnsupportedEncodingException uee) {
			return new InputStreamReader(this.asStream());
		}
	}

	/**
	 * Matches only 3 to 5 decimal digits: "&#20320;" is replaced, while "&#65;" and the
	 * hexadecimal "&#x41;" stay as text.
	 */
	private static Pattern escaped = Pattern.compile("&#([0-9]{3,5});");

	// Replaces decimal character references like "&#123;" with the character itself.
	public static String unescape(String original) {
		Matcher mm = escaped.matcher(original);
		StringBuffer unescaped = new StringBuffer();
		while (mm.find()) {
			// quoteReplacement stops a decoded '$' or '\', for example from "&#036;", from being
			// read by appendReplacement as a group reference.
			mm.appendReplacement(unescaped, Matcher.quoteReplacement(Character
					.toString((char) Integer.parseInt(mm.group(1), 10))));
		}
		mm.appendTail(unescaped);
		return unescaped.toString();
	}

	@Override
	public String toString() {
		if (responseAsString != null) {
			return responseAsString;
		}
		return "Response{" + "statusCode=" + statusCode + ", responseString='"
				+ responseAsString + '\'' + '}';
	}

	public String getResponseAsString() {
		return responseAsString;
	}

	public void setResponseAsString(String responseAsString) {
		this.responseAsString = responseAsString;
	}

	public void setResponseBody(byte[] responseBody) {
		this.responseBody = responseBody;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
