/*
 * Keeps one level, DEBUG until set, and its appenders; log drops an event ranked below that level
 * in Level's order (WARN keeps WARN, ERROR, FATAL), then hands it with one timestamp to each
 * appender in the order added, and an appender that fails to open is still added.
 */
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.AbstractAppender;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: microlog4android's logger (the library is not served by any registry). Hands each event
 * at or above its level to its appenders; an appender is opened when it is added.
 */
public class Logger {
    private final String name;
    private String clientID;
    private Level level = Level.DEBUG;
    private final List<AbstractAppender> appenders = new CopyOnWriteArrayList<AbstractAppender>();

    public Logger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setLevel(Level level) {
        if (level == null) {
            throw new IllegalArgumentException("level must not be null");
        }
        this.level = level;
    }

    public void addAppender(AbstractAppender appender) {
        if (appenders.contains(appender)) {
            return;
        }
        if (!appender.isLogOpen()) {
            try {
                appender.open();
            } catch (IOException e) {
                android.util.Log.e("Microlog", "unable to open appender: " + e);
            }
        }
        appenders.add(appender);
    }

    public void removeAppender(AbstractAppender appender) {
        appenders.remove(appender);
    }

    private boolean enabled(Level l) {
        return l.compareTo(level) >= 0;
    }

    public boolean isTraceEnabled() {
        return enabled(Level.TRACE);
    }

    public boolean isDebugEnabled() {
        return enabled(Level.DEBUG);
    }

    public boolean isInfoEnabled() {
        return enabled(Level.INFO);
    }

    public void log(Level l, Object message, Throwable t) {
        if (!enabled(l)) {
            return;
        }
        long time = System.currentTimeMillis();
        for (AbstractAppender appender : appenders) {
            appender.doLog(clientID, name, time, l, message, t);
        }
    }

    public void trace(Object message) {
        log(Level.TRACE, message, null);
    }

    public void trace(Object message, Throwable t) {
        log(Level.TRACE, message, t);
    }

    public void debug(Object message) {
        log(Level.DEBUG, message, null);
    }

    public void debug(Object message, Throwable t) {
        log(Level.DEBUG, message, t);
    }

    public void info(Object message) {
        log(Level.INFO, message, null);
    }

    public void info(Object message, Throwable t) {
        log(Level.INFO, message, t);
    }

    public void warn(Object message) {
        log(Level.WARN, message, null);
    }

    public void warn(Object message, Throwable t) {
        log(Level.WARN, message, t);
    }

    public void error(Object message) {
        log(Level.ERROR, message, null);
    }

    public void error(Object message, Throwable t) {
        log(Level.ERROR, message, t);
    }

    public void fatal(Object message) {
        log(Level.FATAL, message, null);
    }

    public void fatal(Object message, Throwable t) {
        log(Level.FATAL, message, t);
    }
}
