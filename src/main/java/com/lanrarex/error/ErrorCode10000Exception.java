/*
 * ErrorCodeException subtype catchable on its own, built empty, from a message or around a cause.
 */
package com.lanrarex.error;

public class ErrorCode10000Exception extends ErrorCodeException {

	public ErrorCode10000Exception() {
		super();
	}
	
	public ErrorCode10000Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode10000Exception(Exception e) {
		super(e);
	}
}
