package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.Level;

/**
 * Stand-in: microlog4android's logcat appender (the library is not served by any registry). Writes
 * each formatted event to android.util.Log at the priority of its level.
 */
public class LogCatAppender extends AbstractAppender {
    private static final String TAG = "Microlog";

    @Override
    public void open() {
        logOpen = true;
    }

    @Override
    public void close() {
        logOpen = false;
    }

    @Override
    public void doLog(String clientID, String name, long time, Level level, Object message, Throwable t) {
        if (!logOpen || formatter == null) {
            return;
        }
        int priority;
        switch (level) {
        case TRACE:
            priority = android.util.Log.VERBOSE;
            break;
        case DEBUG:
            priority = android.util.Log.DEBUG;
            break;
        case INFO:
            priority = android.util.Log.INFO;
            break;
        case WARN:
            priority = android.util.Log.WARN;
            break;
        default:
            priority = android.util.Log.ERROR;
        }
        android.util.Log.println(priority, TAG, formatter.format(clientID, name, time, level, message, t));
    }
}
