package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.format.Formatter;

import java.io.IOException;

/**
 * Stand-in: microlog4android's appender base (the library is not served by any registry). An
 * appender writes only while open.
 */
public abstract class AbstractAppender {
    protected boolean logOpen;
    protected Formatter formatter;

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public boolean isLogOpen() {
        return logOpen;
    }

    public abstract void open() throws IOException;

    public abstract void close() throws IOException;

    public abstract void doLog(String clientID, String name, long time, Level level, Object message,
            Throwable t);
}
