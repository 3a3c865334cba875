package com.google.code.microlog4android;

/**
 * Stand-in: microlog4android's log levels (the library is not served by any registry).
 * Declared from the least to the most severe.
 */
public enum Level {
    TRACE, DEBUG, INFO, WARN, ERROR, FATAL
}
