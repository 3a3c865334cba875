package com.google.code.microlog4android.format;

import com.google.code.microlog4android.Level;

/**
 * Stand-in: microlog4android's formatter interface (the library is not served by any registry).
 */
public interface Formatter {

    String format(String clientID, String name, long time, Level level, Object message, Throwable t);

    String[] getPropertyNames();

    void setProperty(String name, String value);
}
