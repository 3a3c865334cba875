/*
 * Declares an empty interface with no methods or constants.
 */
package com.lanrarex.android.util;

public interface TopMost {

}
