/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode20500Exception extends ErrorCodeException {

	public ErrorCode20500Exception() {
		super();
	}
	
	public ErrorCode20500Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode20500Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode20500Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
