/*
 * Turns a single-entry JSON object such as {"123":"music"} into a Tag, using the key as the id and
 * its value as the value.
 */
package com.lanrarex.sinaweibo.jackson;

import com.lanrarex.sinaweibo.model.Tag;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.type.TypeReference;

public class TagDeserializer extends JsonDeserializer<Tag> {

	@Override
	public Tag deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {

		// The anonymous subclass keeps the generic type, so Jackson builds a
		// LinkedHashMap<String,String>. Its insertion order decides which entry counts as the
		// first.
		TypeReference<LinkedHashMap<String, String>> typeReference = new TypeReference<LinkedHashMap<String, String>>() {};

		LinkedHashMap<String, String> maps = jp.readValueAs(typeReference);

		Iterator<String> keys = maps.keySet().iterator();
		Tag tag = new Tag();

		// An empty object yields a Tag with id and value never set, and any entries after the
		// first are ignored.
		if (keys.hasNext()) {
			String tagId = keys.next();
			tag.setId(tagId);
			tag.setValue(maps.get(tagId));
		}

		return tag;
	}

}
