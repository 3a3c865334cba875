/*
 * Abstraction for objects that can supply an Android Context on request.
 */
package com.lanrarex.android.util;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
