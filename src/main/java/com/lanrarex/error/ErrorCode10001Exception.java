/*
 * ErrorCodeException subtype catchable on its own, built empty, from a message or around a cause.
 */
package com.lanrarex.error;

public class ErrorCode10001Exception extends ErrorCodeException {

	public ErrorCode10001Exception() {
		super();
	}
	
	public ErrorCode10001Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode10001Exception(Exception e) {
		super(e);
	}
}
