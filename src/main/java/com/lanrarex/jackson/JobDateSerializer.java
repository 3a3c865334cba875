/*
 * Jackson deserializer that parses date text in the pattern day-name, day, month, year, time, zone
 * into a Date. Text it cannot parse yields null after the stack trace is printed, so it never
 * throws ParseException to the caller.
 */
package com.lanrarex.jackson;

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

public class JobDateSerializer extends JsonDeserializer<Date> {
    private static final String PATTERN = "EEE, dd MMM yyyy HH:mm:ss z";

    /**
     * Locale.US makes English day and month names parse whatever the device's locale is.
     */
    private static DateFormat dateFormat = new SimpleDateFormat(PATTERN,
            Locale.US);

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        // SimpleDateFormat is not thread-safe and this instance is shared through a static field,
        // so each call parses with its own clone.
        DateFormat format = (DateFormat) dateFormat.clone();
        Date value = null;

        try {
            value = format.parse(jp.getText());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

}
