/*
 * Builds one shared Jackson ObjectMapper in a static initializer and returns that same instance to
 * every caller. Serialization drops null fields, writes dates as ISO-8601 text and accepts beans
 * with no properties. Deserialization ignores unknown fields, lets JSON null fill primitives and
 * reads an empty string as a null object. Because the getter hands out the shared mapper, any
 * configure call a caller makes on it changes it for every other user.
 */
package com.lanrarex.android.util;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.util.StdDateFormat;

public class ObjectMappers {
	
	private static final ObjectMapper objectMapper = new ObjectMapper();
	
	static {
		// Configure objectMapper
		objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, false);
		objectMapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
		// With auto-close off, closing a generator partway through leaves any open JSON arrays or
		// objects unterminated.
		objectMapper.configure(JsonGenerator.Feature.AUTO_CLOSE_JSON_CONTENT, false);
		
		// Each with/without call returns a config that is reassigned here, and only the set call
		// afterwards installs it on the mapper.
		SerializationConfig serializationConfig = objectMapper.getSerializationConfig();
		serializationConfig = serializationConfig.withSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		serializationConfig = serializationConfig.withDateFormat(StdDateFormat.getBlueprintISO8601Format());
		serializationConfig = serializationConfig
			.without(SerializationConfig.Feature.WRITE_DATES_AS_TIMESTAMPS);
		serializationConfig = serializationConfig
			.without(SerializationConfig.Feature.WRITE_NULL_MAP_VALUES);
		serializationConfig = serializationConfig
			.without(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS);
		objectMapper.setSerializationConfig(serializationConfig);
		
		DeserializationConfig deserializationConfig = objectMapper.getDeserializationConfig();
		deserializationConfig = deserializationConfig
			.without(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		deserializationConfig = deserializationConfig
			.without(DeserializationConfig.Feature.FAIL_ON_NULL_FOR_PRIMITIVES);
		deserializationConfig = deserializationConfig
			.with(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
		objectMapper.setDeserializationConfig(deserializationConfig);
		
	}
	
	public static ObjectMapper getObjectMapper() {
		return objectMapper;
	}
	
}
