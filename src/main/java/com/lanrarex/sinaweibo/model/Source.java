package com.lanrarex.sinaweibo.model;

import java.io.Serializable;

/**
 * The client a status was posted from, read from Sina's anchor text by SourceDeserializer.
 */
public class Source implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private String relationship;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
}
