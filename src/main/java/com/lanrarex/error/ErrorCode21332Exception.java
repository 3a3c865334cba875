/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode21332Exception extends ErrorCodeException {

	public ErrorCode21332Exception() {
		super();
	}
	
	public ErrorCode21332Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode21332Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode21332Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
