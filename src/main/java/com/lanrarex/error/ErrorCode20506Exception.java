/*
 * ErrorCodeException subtype catchable on its own; the ErrorInfo constructor makes that record's
 * message the exception message and keeps it for getErrorInfo.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode20506Exception extends ErrorCodeException {

	public ErrorCode20506Exception() {
		super();
	}
	
	public ErrorCode20506Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode20506Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode20506Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
