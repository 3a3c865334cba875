/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode10002Exception extends ErrorCodeException {

	public ErrorCode10002Exception() {
		super();
	}
	
	public ErrorCode10002Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode10002Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode10002Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
