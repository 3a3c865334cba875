/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode10200Exception extends ErrorCodeException {

	public ErrorCode10200Exception() {
		super();
	}
	
	public ErrorCode10200Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode10200Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode10200Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
