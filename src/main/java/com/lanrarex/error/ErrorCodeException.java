/*
 * Base of the per-code exceptions, optionally carrying an ErrorInfo. Only the ErrorInfo
 * constructor sets it; the other three leave getErrorInfo returning null.
 */
package com.lanrarex.error;

import com.lanrarex.type.ErrorInfo;

public class ErrorCodeException extends FoxflyException {

	private ErrorInfo errorInfo;
	
	public ErrorCodeException() {
		super();
	}
	
	public ErrorCodeException(String errorMessage) {
		super(errorMessage);
	}
	
	public ErrorCodeException(Exception e) {
		super(e);
	}
	
	/**
	 * errorInfo must not be null, since its message is read before the field is set.
	 */
	public ErrorCodeException(ErrorInfo errorInfo) {
		super(errorInfo.getErrorMessage());
		this.errorInfo = errorInfo;
	}
	
	/**
	 * @return the errorInfo
	 */
	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}
	
	/**
	 * 当errorInfo为空，返回基类的toString方法
	 */
	@Override
	public String toString() {
		return errorInfo != null ? errorInfo.toString() : super.toString();
	}
}
