/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode20501Exception extends ErrorCodeException {

	public ErrorCode20501Exception() {
		super();
	}
	
	public ErrorCode20501Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode20501Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode20501Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
