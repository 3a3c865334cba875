/*
 * Adds only a serialVersionUID and keeps just the no-argument constructor.
 */
package com.lanrarex.error;

public class AuthorizationException extends FoxflyException {

	private static final long serialVersionUID = 3717596162049465528L;

}
