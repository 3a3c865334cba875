/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode10300Exception extends ErrorCodeException {

	public ErrorCode10300Exception() {
		super();
	}
	
	public ErrorCode10300Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode10300Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode10300Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
