package com.google.code.microlog4android;

/**
 * Stand-in: microlog4android's logger factory (the library is not served by any registry).
 */
public class LoggerFactory {

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
