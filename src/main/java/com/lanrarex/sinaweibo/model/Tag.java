package com.lanrarex.sinaweibo.model;

/**
 * A user tag, read from Sina's {"id":"value"} pair by TagDeserializer.
 */
public class Tag {

	private String id;
	private String value;

	public void setId(String id) {
		this.id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
