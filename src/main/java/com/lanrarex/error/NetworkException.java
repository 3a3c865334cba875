/*
 * FoxflyException subtype adding no state, so callers can catch it separately.
 */
package com.lanrarex.error;

public class NetworkException extends FoxflyException {

	public NetworkException() {
		super();
	}
	
	public NetworkException(String errorMessage) {
		super(errorMessage);
	}
	
	public NetworkException(Exception e) {
		super(e);
	}
}
