/*
 * Contract for every parser here: one decoded map goes in, one typed object comes out, and
 * failures surface as FoxflyException.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;

import java.util.Map;

public interface Parser<T> {

	public T parse(Map<String, Object> paramsMap) throws FoxflyException;

}
