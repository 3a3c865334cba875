/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode20505Exception extends ErrorCodeException {

	public ErrorCode20505Exception() {
		super();
	}
	
	public ErrorCode20505Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode20505Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode20505Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
