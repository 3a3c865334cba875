/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode20509Exception extends ErrorCodeException {

	public ErrorCode20509Exception() {
		super();
	}
	
	public ErrorCode20509Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode20509Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode20509Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
