/*
 * ErrorCodeException subtype catchable on its own, built empty, from a message or around a cause.
 */
package com.lanrarex.error;

public class ErrorCode10010Exception extends ErrorCodeException {

	public ErrorCode10010Exception() {
		super();
	}
	
	public ErrorCode10010Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode10010Exception(Exception e) {
		super(e);
	}
}
