/*
 * Turns numeric timestamps such as "2011-05-31 17:46:55" into a Date, the same way as the
 * Weibo-pattern variant: clone the shared format, parse the token text, return null on a mismatch.
 */
package com.lanrarex.sinaweibo.jackson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class DateNormalDeserializer extends JsonDeserializer<Date> {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The pattern has no zone field, so the text is read in the JVM's default time zone.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat(PATTERN);

	@Override
	public Date deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {

		DateFormat format = (DateFormat) dateFormat.clone();
		Date date = null;
		try {
			// A ParseException is printed and swallowed, so the caller receives a null Date rather
			// than an error.
			date = format.parse(jp.getText());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
