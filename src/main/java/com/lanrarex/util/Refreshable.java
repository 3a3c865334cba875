/*
 * Declares one callback, refresh(), with no arguments and no result.
 */
package com.lanrarex.util;

public interface Refreshable {

	public void refresh();
}
