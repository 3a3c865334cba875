/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode20508Exception extends ErrorCodeException {

	public ErrorCode20508Exception() {
		super();
	}
	
	public ErrorCode20508Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode20508Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode20508Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
