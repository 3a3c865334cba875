/*
 * Declares a single no-argument callback, onTerminal, for implementers to provide.
 */
package com.lanrarex.android.lifecycle;

public interface OnTerminal {

	public void onTerminal();
	
}
