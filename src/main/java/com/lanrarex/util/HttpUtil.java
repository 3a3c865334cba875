package com.lanrarex.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Helpers for HTTP bodies.
 */
public class HttpUtil {

	/**
	 * Reads the whole stream as UTF-8 text. The stream is left open.
	 */
	public static String readString(InputStream is) throws IOException {
		return IOUtils.toString(is, "UTF-8");
	}
}
