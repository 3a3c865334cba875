package com.lanrarex.http;

import java.io.InputStream;

import org.apache.http.entity.mime.content.InputStreamBody;

public class InputStreamKnownSizeBody extends InputStreamBody {
	
	private long length = -1;
	
	public InputStreamKnownSizeBody(InputStream in, long length, String mimeType, String filename){
		super(in, mimeType, filename);
		setContentLength(length);
	}
	
	public InputStreamKnownSizeBody(InputStream in, String mimeType, String filename){
		super(in, mimeType, filename);
	}
	
	public InputStreamKnownSizeBody(InputStream in, String filename){
		super(in, filename);
	}
	
	public void setContentLength(long length) {
		this.length = length;
	}
	
	/**
	 * Reports the stored length in place of the base body's unknown size. Constructors without a
	 * length leave it -1 (unknown) until setContentLength is called.
	 */
	@Override
	public long getContentLength() {
		return length;
	}
}
