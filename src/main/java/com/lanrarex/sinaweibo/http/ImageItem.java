package com.lanrarex.sinaweibo.http;

/**
 * A picture sent as the multipart field of the given name.
 */
public class ImageItem {

	private String name;
	private byte[] content;

	public ImageItem(String name, byte[] content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public byte[] getContent() {
		return content;
	}
}
