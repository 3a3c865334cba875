/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode10005Exception extends ErrorCodeException {

	public ErrorCode10005Exception() {
		super();
	}
	
	public ErrorCode10005Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode10005Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode10005Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
