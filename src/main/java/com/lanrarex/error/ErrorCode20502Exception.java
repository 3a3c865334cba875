/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode20502Exception extends ErrorCodeException {

	public ErrorCode20502Exception() {
		super();
	}
	
	public ErrorCode20502Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode20502Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode20502Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
