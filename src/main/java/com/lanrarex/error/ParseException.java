package com.lanrarex.error;

/**
 * Thrown by the parsers when a response value cannot be read; wraps the cause.
 */
public class ParseException extends FoxflyException {

	private static final long serialVersionUID = 1L;

	public ParseException(Exception e) {
		super(e);
	}
}
