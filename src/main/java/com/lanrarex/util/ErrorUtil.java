/*
 * Reads an HTTP response body as JSON and either returns the parsed value or throws an exception
 * chosen by its error code. Two overloads do the same work, one for an HttpURLConnection plus its
 * stream and one for an Apache HttpEntity. Each unzips gzip bodies, parses with the shared
 * ObjectMapper, logs when log collection is on, and then checks for an "error_code" key. I/O
 * failures become PlainException, and code 10000 also calls ApplicationUtil.boot before being
 * rethrown.
 */
package com.lanrarex.util;

import com.lanrarex.android.MainActivity;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.error.ErrorCode10000Exception;
import com.lanrarex.error.ErrorCode10001Exception;
import com.lanrarex.error.ErrorCode10002Exception;
import com.lanrarex.error.ErrorCode10005Exception;
import com.lanrarex.error.ErrorCode10010Exception;
import com.lanrarex.error.ErrorCode10200Exception;
import com.lanrarex.error.ErrorCode10300Exception;
import com.lanrarex.error.ErrorCode20500Exception;
import com.lanrarex.error.ErrorCode20501Exception;
import com.lanrarex.error.ErrorCode20502Exception;
import com.lanrarex.error.ErrorCode20505Exception;
import com.lanrarex.error.ErrorCode20508Exception;
import com.lanrarex.error.ErrorCode20509Exception;
import com.lanrarex.error.ErrorCode21332Exception;
import com.lanrarex.error.ErrorCode700Exception;
import com.lanrarex.error.ErrorCodeException;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.PlainException;
import com.lanrarex.parse.ErrorInfoParser;
import com.lanrarex.type.ErrorInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Parses server responses and turns returned error codes into exceptions.
 * 
 */
public class ErrorUtil {
	/**
	 * This is matched against the top-level keys of the parsed value when it is a map. Only such a
	 * key sends the response into error handling.
	 */
	private static final CharSequence ERROR_CODE = "error_code";
	/**
	 * Shared by both overloads, so a single mapper is reused for every parse instead of being
	 * built per call.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	public static final Object handleErrorCode(HttpURLConnection connection,
			InputStream is) throws FoxflyException {
		String encode = connection.getContentEncoding();
		try {
			// The encoding comes from the Content-Encoding header; only "gzip", in any letter
			// case, is unwrapped, and other encodings are parsed as they arrive.
			if (encode != null && encode.equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			// Parsing into Object yields Jackson's untyped form, such as a Map for a JSON object
			// or a List for an array, so the type check below decides the path.
			Object value = mapper.readValue(is, Object.class);
			is.close();
			String response = value.toString();
			if (PreferencesUtil.isCollectLog())
				Log.d("http", "response value: " + response);
			// Only a top-level JSON object holding an error_code key is treated as an error;
			// arrays, scalars and objects without that key are returned unchanged.
			if (value instanceof Map && ((Map) value).containsKey(ERROR_CODE)) {
				ErrorInfo errorInfo = new ErrorInfoParser().parse((Map) value);
				// Codes are tested one after another and the first match throws, so for example
				// 20501 raises ErrorCode20501Exception carrying the parsed info.
				if (errorInfo.getErrorCode() == 10010)
					throw new ErrorCode10010Exception();

				if (errorInfo.getErrorCode() == 10000)
					throw new ErrorCode10000Exception();

				if (errorInfo.getErrorCode() == 10001)
					throw new ErrorCode10001Exception();

				if (errorInfo.getErrorCode() == 10200)
					throw new ErrorCode10200Exception(errorInfo);

				if (errorInfo.getErrorCode() == 10005)
					throw new ErrorCode10005Exception(errorInfo);

				if (errorInfo.getErrorCode() == 20505)
					throw new ErrorCode20505Exception(errorInfo);

				if (errorInfo.getErrorCode() == 20501)
					throw new ErrorCode20501Exception(errorInfo);

				if (errorInfo.getErrorCode() == 20500)
					throw new ErrorCode20500Exception(errorInfo);

				if (errorInfo.getErrorCode() == 10300)
					throw new ErrorCode10300Exception(errorInfo);

				if (errorInfo.getErrorCode() == 10002)
					throw new ErrorCode10002Exception(errorInfo);

				if (errorInfo.getErrorCode() == 20509)
					throw new ErrorCode20509Exception(errorInfo);

				// Codes 21332, 20508, 10010, 10000 and 10001 throw without the parsed ErrorInfo,
				// so their handlers cannot read its details.
				if (errorInfo.getErrorCode() == 21332)
					throw new ErrorCode21332Exception();

				if (errorInfo.getErrorCode() == 20508)
					throw new ErrorCode20508Exception();

				if (errorInfo.getErrorCode() == 20502)
					throw new ErrorCode20502Exception(errorInfo);

				if (errorInfo.getErrorCode() == 700)
					throw new ErrorCode700Exception(errorInfo);

				// Any code not listed above, such as 404, falls through to the generic
				// ErrorCodeException.
				throw new ErrorCodeException(errorInfo);

			} else {
				return value;
			}
		} catch (IOException e) {
			// Stream and parse failures, including bad gzip data or malformed JSON, are wrapped in
			// PlainException.
			throw new PlainException(e);
		} catch (ErrorCode10000Exception e) {
			// The 10000 exception thrown above lands here within the same try;
			// ApplicationUtil.boot runs with MainActivity.instance, then a new exception wrapping
			// the first is thrown so callers still see code 10000.
			ApplicationUtil.boot(MainActivity.instance);
			throw new ErrorCode10000Exception(e);
		}
	}

	public static final Object handleErrorCode(HttpEntity entity)
			throws FoxflyException {
		// A null entity means there is no body, so null is returned without parsing.
		if (entity == null)
			return null;
		try {
			InputStream is = entity.getContent();
			Header ceh = entity.getContentEncoding();
			if (null != ceh && ceh.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			Object value;
			// The finally closes the stream even when parsing fails, before the IOException is
			// wrapped below.
			try {
				value = mapper.readValue(is, Object.class);
			} finally {
				if (is != null) {
					is.close();
				}
			}
			String response = value.toString();
			if (PreferencesUtil.isCollectLog())
				Log.d("http", "response value2: " + response);
			// From here on the mapping matches the connection overload code for code, so adding a
			// code to one and not the other makes them differ.
			if (value instanceof Map && ((Map) value).containsKey(ERROR_CODE)) {
				ErrorInfo errorInfo = new ErrorInfoParser().parse((Map) value);
				if (errorInfo.getErrorCode() == 10010)
					throw new ErrorCode10010Exception();

				if (errorInfo.getErrorCode() == 10000)
					throw new ErrorCode10000Exception();

				if (errorInfo.getErrorCode() == 10001)
					throw new ErrorCode10001Exception();

				if (errorInfo.getErrorCode() == 10200)
					throw new ErrorCode10200Exception(errorInfo);

				if (errorInfo.getErrorCode() == 10005)
					throw new ErrorCode10005Exception(errorInfo);

				if (errorInfo.getErrorCode() == 20505)
					throw new ErrorCode20505Exception(errorInfo);

				if (errorInfo.getErrorCode() == 20501)
					throw new ErrorCode20501Exception(errorInfo);

				if (errorInfo.getErrorCode() == 20500)
					throw new ErrorCode20500Exception(errorInfo);

				if (errorInfo.getErrorCode() == 10300)
					throw new ErrorCode10300Exception(errorInfo);

				if (errorInfo.getErrorCode() == 10002)
					throw new ErrorCode10002Exception(errorInfo);

				if (errorInfo.getErrorCode() == 20509)
					throw new ErrorCode20509Exception(errorInfo);

				if (errorInfo.getErrorCode() == 21332)
					throw new ErrorCode21332Exception();

				if (errorInfo.getErrorCode() == 20508)
					throw new ErrorCode20508Exception();

				if (errorInfo.getErrorCode() == 20502)
					throw new ErrorCode20502Exception(errorInfo);

				if (errorInfo.getErrorCode() == 700)
					throw new ErrorCode700Exception(errorInfo);

				throw new ErrorCodeException(errorInfo);

			} else {
				return value;
			}
		} catch (IOException e) {
			throw new PlainException(e);
		} catch (ErrorCode10000Exception e) {
			ApplicationUtil.boot(MainActivity.instance);
			throw new ErrorCode10000Exception(e);
		}
	}
}
