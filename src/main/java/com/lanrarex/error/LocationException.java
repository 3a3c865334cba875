/*
 * FoxflyException subtype with a fixed serialVersionUID, letting callers catch this case
 * separately.
 */
package com.lanrarex.error;

public class LocationException extends FoxflyException {

	private static final long serialVersionUID = -5584908409522882887L;

	public LocationException() {
		super();
	}
	
	public LocationException(String errorMessage) {
		super(errorMessage);
	}
	
	public LocationException(Exception e) {
		super(e);
	}
}
