/*
 * Turns a JSON date string in the Sina Weibo pattern into a java.util.Date for Jackson. Each call
 * clones one shared formatter and parses the current token's text, yielding null when the text
 * does not match the pattern.
 */
package com.lanrarex.sinaweibo.jackson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * 新浪微薄API返回的date格式
 */
public class DateDeserializer extends JsonDeserializer<Date> {

	/**
	 * Parses text like "Tue May 31 17:46:55 +0800 2011"; for parsing, the z field also accepts a
	 * numeric offset such as +0800.
	 */
	private static final String PATTERN = "EEE MMM dd HH:mm:ss z yyyy";
	/**
	 * Used only as a template that gets cloned; Locale.US lets English day and month names parse
	 * whatever the device locale is.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat(PATTERN,
			Locale.US);

	@Override
	public Date deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {

		// SimpleDateFormat keeps mutable parse state, so cloning per call stops concurrent
		// deserializations from sharing the static instance.
		DateFormat format = (DateFormat) dateFormat.clone();
		Date date = null;
		try {
			date = format.parse(jp.getText());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
