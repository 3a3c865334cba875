/*
 * Root checked exception of these types, built empty, from a message or around a cause.
 */
package com.lanrarex.error;

public class FoxflyException extends Exception {

	public FoxflyException() {
		super();
	}
	
	public FoxflyException(String errorMessage) {
		super(errorMessage);
	}
	
	public FoxflyException(Exception e) {
		super(e);
	}
}
