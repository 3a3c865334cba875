/*
 * ErrorCodeException subtype catchable on its own; with an ErrorInfo, its message becomes the
 * exception message and getErrorInfo returns it.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCode700Exception extends ErrorCodeException {

	public ErrorCode700Exception() {
		super();
	}
	
	public ErrorCode700Exception(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCode700Exception(Exception e) {
		super(e);
	}
	
	public ErrorCode700Exception(ErrorInfo errorInfo) {
		super(errorInfo);
	}
}
