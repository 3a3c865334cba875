/*
 * Adds nothing to FoxflyException except a fixed serialVersionUID, keeping its serialized form
 * stable between builds.
 */
package com.lanrarex.error;

/**
 * 不带ErrorInfo的通用异常
 */
public class PlainException extends FoxflyException {

	private static final long serialVersionUID = 4188849830110519119L;
	
	public PlainException() {
		super();
	}
	
	public PlainException(String errorMessage) {
		super(errorMessage);
	}
	
	public PlainException(Exception e) {
		super(e);
	}
}
