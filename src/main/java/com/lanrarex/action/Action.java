package com.lanrarex.action;

/**
 * <p>
 * There used for standard base actions.
 * </p>
 * 
 */
public interface Action {

	/**
	 * Will launch the action to do some work.
	 */
	void launch();
}
