/*
 * Reads a "source" string that holds an HTML anchor and fills a Source with its href, rel and link
 * text by splitting on double quotes instead of parsing HTML.
 */
package com.lanrarex.sinaweibo.jackson;

import com.lanrarex.sinaweibo.model.Source;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class SourceDeserializer extends JsonDeserializer<Source> {

	@Override
	public Source deserialize(JsonParser jp, DeserializationContext context)
			throws IOException, JsonProcessingException {
		String sSource = jp.getText();

		Source source = new Source();

		// splits an anchor of the form <a href="url" rel="relationship">name</a>
		String[] sources = sSource.split("\"", 5);

		source.setUrl(sources[1]);
		source.setRelationship(sources[3]);
		// ">Web</a>" first loses every '>' and then "</a", which leaves "Web".
		source.setName(sources[4].replace(">", "").replace("</a", ""));

		return source;
	}

}
