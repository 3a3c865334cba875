/*
 * Jackson deserializer that reads a JSON number as whole seconds since the epoch and turns it into
 * a Date.
 */
package com.lanrarex.jackson;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class ShortTimestampDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {
        long shortTime = jp.getLongValue();

        // Converts seconds to the milliseconds Date expects: 1500 becomes 1,500,000 ms.
        return new Date(shortTime * 1000);
    }

}
