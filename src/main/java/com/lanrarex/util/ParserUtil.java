/*
 * Turns HTTP responses from three client stacks (HttpURLConnection, org.apache.http and the
 * ch.boye httpclientandroidlib port) into Jackson-parsed objects or plain strings, sharing one
 * static ObjectMapper built by the static initializer. Each body path unwraps gzip when
 * Content-Encoding says gzip, parses JSON when the content type contains text/json or
 * application/json, and otherwise reads text through HttpUtil.readString. The response-level
 * overloads branch on the status code first and pass only 200 responses to the entity overloads;
 * 404, 501 and every other code become exceptions. Debug logging runs only when
 * PreferencesUtil.isCollectLog() is on, and traffic counting also needs the stream made by
 * makeInputStream in a debuggable build.
 */
package com.lanrarex.util;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpEntity;

import com.lanrarex.android.Application;
import com.lanrarex.android.R;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.error.ErrorCodeException;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.NetworkException;
import com.lanrarex.error.ParseException;
import com.lanrarex.error.PlainException;
import com.lanrarex.io.CountableGZIPInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.sql.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.util.StdDateFormat;
import org.codehaus.jackson.type.TypeReference;

public class ParserUtil {

	/**
	 * Used as the Log.d tag for header output and as the prefix of application log lines.
	 */
	private static final String LOG_TAG = "http";

	private static final String GZIP = "gzip";
	private static final String TEXT_JSON = "text/json";
	private static final String APPLICATION_JSON = "application/json";
	/**
	 * Matched as a substring anywhere in a non-JSON body, not as a parsed key.
	 */
	private static final String ERROR_CODE = "error_code";

	/**
	 * Every parse in this class uses it; initMapper replaces it, so settings applied to an
	 * instance obtained earlier from getParserMapper do not carry over.
	 */
	private static ObjectMapper mapper;
	/**
	 * The anonymous subclass keeps the generic type at run time so Jackson can build a Map<String,
	 * Object>; it is built once and handed out by the getter below.
	 */
	private static TypeReference<Map<String, Object>> mapRef = new TypeReference<Map<String, Object>>() {
	};
	private static TypeReference<List<Map<String, Object>>> mapListRef = new TypeReference<List<Map<String, Object>>>() {
	};

	static {
		initMapper();
	}

	/**
	 * Public so the mapper can be rebuilt; each call makes a fresh ObjectMapper that rejects raw
	 * control characters, accepts any backslash escape, leaves null properties out on output, and
	 * on input tolerates unknown properties and JSON nulls for primitive fields.
	 */
	public static void initMapper() {

		mapper = new ObjectMapper();

		// Fetched before the feature calls; the disable calls at the end change this same object,
		// which in this Jackson API is the mapper's own deserialization config.
		DeserializationConfig deConfig = mapper.getDeserializationConfig();
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, false);
		// With this on, an escape such as \q inside a string is read as q instead of failing.
		mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
		mapper.configure(JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT, false);
		mapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		mapper.getSerializationConfig().withDateFormat(StdDateFormat.getBlueprintISO8601Format());

		deConfig.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		deConfig.disable(DeserializationConfig.Feature.FAIL_ON_NULL_FOR_PRIMITIVES);
	}

	public static ObjectMapper getParserMapper() {
		return mapper;
	}

	public static TypeReference<Map<String, Object>> getMapReference() {
		return mapRef;
	}

	public static TypeReference<List<Map<String, Object>>> getMapListReference() {
		return mapListRef;
	}

	public static Date parseDate(long time) {
		return new Date(time);
	}

	/**
	 * 直接取得原生HttpsURLConnection获取到的结果
	 * 
	 * @param conn
	 * @param is
	 * @return
	 * @throws FoxflyException
	 */
	public static final Object extractValue(HttpsURLConnection conn, InputStream is) throws FoxflyException {
		// Unlike the HttpURLConnection overload, this one skips makeInputStream, logging and the
		// error_code check, and any exception, runtime ones included, becomes a PlainException.
		String encode = conn.getContentEncoding();
		Object o;

		try {

			// Exact case-insensitive match: "GZIP" passes, but "x-gzip" or "gzip, br" does not.
			if (encode != null && encode.equalsIgnoreCase(GZIP))
				is = new GZIPInputStream(is);

			String type = conn.getContentType();
			// Lower-cased contains test, so "Application/JSON; charset=UTF-8" counts as JSON.
			if (type != null && (type.toLowerCase().contains(TEXT_JSON) || type.toLowerCase().contains(APPLICATION_JSON))) {

				// Untyped target: JSON objects come back as Maps, arrays as Lists, and scalars as
				// boxed values.
				o = getParserMapper().readValue(is, Object.class);
				is.close();
			} else {

				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);

				o = HttpUtil.readString(is);

				is.close();
				isr.close();
				br.close();
			}

			return o;

		} catch (Exception e) {
			throw new PlainException(e);
		}

	}

	/**
	 * 通过原始 HttpURLConnection 拿到 ValueObject
	 * 
	 * @param conn
	 *            HttpURLConnection
	 * @param is
	 *            响应流
	 * @param ref
	 *            返回对象 类型
	 * @return
	 * @throws FoxflyException
	 */
	public static final Object extractValue(HttpURLConnection conn, InputStream is, TypeReference<?> ref)
			throws FoxflyException {

		// JSON bodies come back shaped by ref; other bodies come back as the String read from the
		// stream.
		Object o;
		String encode = conn.getContentEncoding();

		try {

			// makeInputStream may supply a counting gzip stream so that loggerForTraffic can
			// report bytes later.
			if (encode != null && encode.equalsIgnoreCase(GZIP)) {
				is = makeInputStream(is);
			}

			String type = conn.getContentType();
			if (type != null && StringUtils.containsIgnoreCase(type, TEXT_JSON) || StringUtils.containsIgnoreCase(type, APPLICATION_JSON)) {
				// With log collection on, the whole body is first read into memory as a String
				// (IOUtils.toString, platform default charset) so it can be logged, then parsed;
				// otherwise the mapper reads the stream directly.
				if (PreferencesUtil.isCollectLog()) {
					String content = IOUtils.toString(is);
					Log.d("test", "content is:" + content);
					o = getParserMapper().readValue(content, ref);
				} else {
					o = getParserMapper().readValue(is, ref);
				}
				// Called after parsing so that a counting stream reports the bytes already
				// consumed.
				loggerForTraffic(is);
				is.close();

			} else {

				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);

				String response = HttpUtil.readString(is);

				is.close();
				isr.close();
				br.close();

				if (PreferencesUtil.isCollectLog()) {
					Application.log("debug", LOG_TAG + ": " + "response value: " + response);
				}

				// Only non-JSON bodies are checked here; a text body containing error_code=1 is
				// thrown as ErrorCodeException carrying the full text instead of being returned.
				if (response.contains(ERROR_CODE)) {
					throw new ErrorCodeException(response);
				}
				o = response;
			}

			return o;

		} catch (IOException e) {
			throw new PlainException(e);
		} finally {
			// Runs on every path, including exceptions; closeQuietly ignores any IOException from
			// a repeated close.
			IOUtils.closeQuietly(is);
		}
	}

	/**
	 * ---just for 人人网接口---
	 */
	public static final Object extractValueForRenRen(HttpURLConnection conn, InputStream is, TypeReference<?> ref)
			throws FoxflyException {

		// Always parses as JSON whatever the content type says, and raises nothing for I/O or
		// parse errors.
		String encode = conn.getContentEncoding();

		try {

			if (encode != null && encode.equalsIgnoreCase(GZIP)) {
				is = makeInputStream(is);
			}

			return getParserMapper().readValue(is, ref);

		} catch (IOException e) {
			// Read and parse failures give null, and so does a JSON null body, so the caller
			// cannot tell these apart.
			return null;
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	/**
	 * Typed parse of a JSON string; parseValue("[1,2]", getMapReference()) fails with
	 * JsonMappingException because an array cannot map to a Map, and the caller gets a
	 * PlainException.
	 */
	public static final <T> T parseValue(String json, TypeReference<T> ref) throws FoxflyException {
		try {

			return getParserMapper().readValue(json, ref);

		} catch (JsonParseException e) {
			throw new PlainException(e);
		} catch (JsonMappingException e) {
			throw new PlainException(e);
		} catch (IOException e) {
			throw new PlainException(e);
		}
	}

	public static final Object extractValue(HttpURLConnection conn, InputStream is) throws FoxflyException {
		return extractValue(conn, is, new TypeReference<Object>() {
		});
	}

	/**
	 * [ch.boye.httpclientandroidlib.HttpEntity]
	 * 
	 * @param entity
	 * @param ref
	 * @return
	 * @throws FoxflyException
	 */
	public static final Object extractValue(HttpEntity entity, TypeReference<?> ref) throws FoxflyException {

		Object o = null;

		// No entity, as with a response that has no body, gives null rather than an exception.
		if (entity == null)
			o = null;
		else {

			try {

				// getContent can throw IllegalStateException when a non-repeatable entity's
				// content was already taken; that case is wrapped below.
				InputStream is = entity.getContent();

				Header ceh = entity.getContentEncoding();
				if (ceh != null && ceh.getValue().equalsIgnoreCase(GZIP)) {

					is = makeInputStream(is);
				}

				Header cth = entity.getContentType();
				// A missing Content-Type header sends the body down the text path.
				if (cth != null
						&& (cth.getValue().toLowerCase().contains(TEXT_JSON) || cth.getValue().toLowerCase().contains(APPLICATION_JSON)))
					o = getParserMapper().readValue(is, ref);
				else {

					o = HttpUtil.readString(is);
				}

				if (is != null) {
					loggerForTraffic(is);
					is.close();
				}

				// Logs o.toString(), so a JSON body appears in its Map or List form, not as raw
				// text.
				if (PreferencesUtil.isCollectLog()) {
					Application.log("debug", LOG_TAG + ": " + "response value: " + o);
				}

			} catch (IllegalStateException e) {
				throw new PlainException(e);
			} catch (IOException e) {
				throw new PlainException(e);
			}
		}

		return o;
	}

	/**
	 * [org.apache.http.HttpEntity]
	 * 
	 * @param entity
	 * @return
	 * @throws FoxflyException
	 */
	public static final Object extractValue(org.apache.http.HttpEntity entity) throws FoxflyException {

		// The argument's static type selects the org.apache.http entity overload below, not the
		// ch.boye one.
		return extractValue(entity, new TypeReference<Object>() {
		});
	}

	/**
	 * [org.apache.http.HttpResponse]
	 * 
	 * @param response
	 * @param ref
	 * @return
	 * @throws FoxflyException
	 */
	public static final Object extractValue(HttpResponse response, TypeReference<?> ref) throws FoxflyException {

		// Only 200 reaches the body parser; 201, 204 and other 2xx codes take the default branch
		// and throw NetworkException.
		switch (response.getStatusLine().getStatusCode()) {
		case org.apache.http.HttpStatus.SC_OK:

			return extractValue(response.getEntity(), ref);

		case org.apache.http.HttpStatus.SC_NOT_FOUND:

			if (PreferencesUtil.isCollectLog())
				Application.log("debug", LOG_TAG + ": " + "404 not found: " + response.getStatusLine().toString());

			// The message comes from a string resource, not from the response, and the body is
			// left unread.
			throw new PlainException(ResourceUtil.getString(R.string.connection_error));

		case org.apache.http.HttpStatus.SC_NOT_IMPLEMENTED:
			try {

				// A 501 body is used as the reason. A JSON body parses to a Map or List, and its
				// string form is used.
				Object body = extractValue(response.getEntity());
				// A 501 without an entity throws a PlainException with a null message.
				String reason = body == null ? null : body.toString();

				throw new PlainException(reason);

			} catch (ParseException e) {
				throw new PlainException(e);
			}

		default:

			try {

				// The entity is drained so its stream is closed before throwing; a 500 becomes a
				// NetworkException whose message is the status line, such as "HTTP/1.1 500
				// Internal Server Error".
				if (response.getEntity() != null)
					response.getEntity().consumeContent();

				throw new NetworkException(response.getStatusLine().toString());

			} catch (IOException e) {
				throw new PlainException(e);
			}
		}
	}

	/**
	 * [ch.boye.httpclientandroidlib.HttpResponse]
	 * 
	 * @param response
	 * @param ref
	 * @return
	 * @throws FoxflyException
	 */
	public static final Object extractValue(ch.boye.httpclientandroidlib.HttpResponse response, TypeReference<?> ref) throws FoxflyException {

		// Same status dispatch as the org.apache.http overload, for the ch.boye types.
		switch (response.getStatusLine().getStatusCode()) {
		case ch.boye.httpclientandroidlib.HttpStatus.SC_OK:

			return extractValue(response.getEntity(), ref);

		case ch.boye.httpclientandroidlib.HttpStatus.SC_NOT_FOUND:

			if (PreferencesUtil.isCollectLog())
				Application.log("debug", LOG_TAG + ": " + "404 not found: " + response.getStatusLine().toString());

			throw new PlainException(ResourceUtil.getString(R.string.connection_error));

		case ch.boye.httpclientandroidlib.HttpStatus.SC_NOT_IMPLEMENTED:
			try {

				Object body = extractValue(response.getEntity(), new TypeReference<Object>() {
				});
				String reason = body == null ? null : body.toString();

				throw new PlainException(reason);

			} catch (ParseException e) {
				throw new PlainException(e);
			}

		default:

			try {

				if (response.getEntity() != null)
					response.getEntity().consumeContent();

				throw new NetworkException(response.getStatusLine().toString());

			} catch (IOException e) {
				throw new PlainException(e);
			}
		}
	}

	/**
	 * [org.apache.http.HttpEntity]
	 * 
	 * @param entity
	 * @param ref
	 * @return
	 * @throws FoxflyException
	 */
	public static final Object extractValue(org.apache.http.HttpEntity entity, TypeReference<?> ref) throws FoxflyException {

		// Mirrors the ch.boye entity overload, except that closeQuietly in finally also closes the
		// stream when parsing throws.
		Object o = null;

		if (entity == null)
			o = null;
		else {

			InputStream is = null;
			try {

				is = entity.getContent();

				org.apache.http.Header ceh = entity.getContentEncoding();
				if (ceh != null && ceh.getValue().equalsIgnoreCase(GZIP)) {
					is = makeInputStream(is);
				}

				org.apache.http.Header cth = entity.getContentType();
				if (cth != null
						&& (cth.getValue().toLowerCase().contains(TEXT_JSON) || cth.getValue().toLowerCase().contains(APPLICATION_JSON)))
					o = getParserMapper().readValue(is, ref);
				else {

					o = HttpUtil.readString(is);
				}

				if (is != null) {
					loggerForTraffic(is);
					is.close();
				}

				if (PreferencesUtil.isCollectLog()) {
					Application.log("debug", LOG_TAG + ": " + "response value: " + o);
				}

			} catch (IllegalStateException e) {
				throw new PlainException(e);
			} catch (IOException e) {
				throw new PlainException(e);
			} finally {
				IOUtils.closeQuietly(is);
			}
		}

		return o;
	}

	public static final Object extractValue(HttpResponse response) throws FoxflyException {
		return extractValue(response, new TypeReference<Object>() {
		});
	}

	/**
	 * Builds a name=value pair for the remember-me cookie; the value is appended unescaped.
	 */
	public static final String getCookieValue(String value) {
		return "SPRING_SECURITY_REMEMBER_ME_COOKIE=" + value;
	}

	/**
	 * Header fields are read by index until both key and value are null, because HttpURLConnection
	 * commonly reports the status line at index 0 with a null key; stopping on a null key alone
	 * would end the loop at once.
	 */
	public static void loggerForResponse(HttpURLConnection conn) throws IOException {

		if (PreferencesUtil.isCollectLog()) {

			int i = 0;
			while (true) {
				String key = conn.getHeaderFieldKey(i);
				String val = conn.getHeaderField(i);
				if (key == null && val == null)
					break;
				Log.d(LOG_TAG, String.format("request header: %s => %s", key, val));
				i++;
			}

		}

		// Runs whether or not log collection is on; the value is null when the REQUEST_UUID header
		// is absent.
		Log.getInstance().perf("request uuid: %s", conn.getHeaderField("REQUEST_UUID"));
	}

	/**
	 * Logs only headers with both a name and a value, and nothing at all when collection is off.
	 */
	public static void loggerForResponse(HttpResponse response) throws IOException {

		if (PreferencesUtil.isCollectLog()) {
			org.apache.http.Header[] headers = response.getAllHeaders();

			for (org.apache.http.Header header : headers) {
				if (header.getName() != null && header.getValue() != null)
					Application.log("debug", String.format("%s: [request header] %s : %s", LOG_TAG, header.getName(), header.getValue()));
			}
		}
	}

	/**
	 * Within this class only makeInputStream creates a CountableGZIPInputStream, so plain gzip or
	 * uncompressed streams report nothing.
	 */
	public static void loggerForTraffic(InputStream is) {

		if (PreferencesUtil.isCollectLog() && is instanceof CountableGZIPInputStream) {

			CountableGZIPInputStream czis = (CountableGZIPInputStream) is;

			Application.log("debug", LOG_TAG + ": " + "traffic bytes: " + czis.getStreamCount());
		}
	}

	/**
	 * GZIPInputStream reads the gzip header in its constructor, so a non-gzip or empty body fails
	 * here with an IOException; debuggable builds get the counting stream instead.
	 */
	public static InputStream makeInputStream(InputStream is) throws IOException {
		if (ApplicationUtil.isDebuggable()) {
			return new CountableGZIPInputStream(is);
		}
		return new GZIPInputStream(is);
	}
}
