/*
 * Log keeps a single registry of microlog4android loggers keyed by tag, plus a default logger
 * created at class load. getLogger(tag) builds missing loggers lazily and gives them the current
 * level and every appender attached so far. The attach and detach methods add or remove the shared
 * logcat appender and per-file appenders on every registered logger, so old and new loggers stay
 * consistent. pause and resume close and reopen the file appenders in place. All registry changes
 * lock on INSTANCE, and the static d/i/w/e methods copy the android.util.Log call shape but route
 * through tagged loggers.
 */
package com.lanrarex.android.log;

import android.text.TextUtils;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.appender.AbstractAppender;
import com.google.code.microlog4android.appender.LogCatAppender;
import com.google.code.microlog4android.format.Formatter;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public enum Log {
	INSTANCE;

	public final static String PERF_TAG = "perf";
	/**
	 * Holds the default logger under its own name too, so setLevel and the attach and detach
	 * methods reach it.
	 */
	private static final HashMap<String, Logger> loggers = new HashMap<String, Logger>(
			10);
	private static final Logger logger;
	/**
	 * Read by getLogger when creating loggers, so later loggers pick up the last level set.
	 */
	private static Level level = Level.DEBUG;

	/**
	 * True while logCatAppender is on every registered logger, and getLogger copies that state
	 * onto new loggers.
	 */
	private boolean logCatAttached = false;
	private LogCatAppender logCatAppender = new LogCatAppender();
	private final Formatter formatter;
	/**
	 * Keyed by file name, so the same file never gets two appenders.
	 */
	private Map<String, AbstractAppender> fileAppenderMap;

	static {
		// Enum constants initialize before other statics, so INSTANCE already exists here, and the
		// constructor must not touch loggers or logger because both are still null while it runs.
		logger = LoggerFactory.getLogger("Foxfly");
		Log.INSTANCE.setClientID("Foxfly");
		loggers.put(logger.getName(), logger);
	}

	private Log() {
		// One formatter is shared by the logcat appender and every file appender.
		this.formatter = new SimpleFormatter();
		this.logCatAppender.setFormatter(formatter);
		this.fileAppenderMap = new HashMap<String, AbstractAppender>(3);
	}

	public synchronized void setClientID(String clientID) {
		logger.setClientID(clientID);
	}

	/**
	 * @see {@link Logger#setLevel(Level)}
	 */
	public synchronized void setLevel(Level level)
			throws IllegalArgumentException {
		if (level == null) {
			throw new IllegalArgumentException("level must not be null!");
		}
		// Stored before the loop so loggers created later also get the new level, and a null level
		// is rejected before anything changes.
		Log.level = level;
		for (Logger logger : loggers.values()) {
			logger.setLevel(level);
		}
	}

	public static Log getInstance() {
		return Log.INSTANCE;
	}

	/**
	 * @return default logger
	 */
	public static Logger getLogger() {
		return logger;
	}

	public static Logger getLogger(String tag) {
		// A null or empty tag returns the default logger, so getLogger("") gives the same object
		// as getLogger().
		if (TextUtils.isEmpty(tag)) {
			return Log.getLogger();
		}

		Logger logger;
		// Uses the same lock as the synchronized instance methods, so an attach or detach cannot
		// run between creating a logger and copying appenders onto it, which could skip or
		// double-add one.
		synchronized (Log.INSTANCE) {
			logger = loggers.get(tag);
			if (logger == null) {
				logger = LoggerFactory.getLogger(tag);
				logger.setClientID(tag);
				logger.setLevel(level);
				if (Log.INSTANCE.logCatAttached) {
					logger.addAppender(Log.INSTANCE.logCatAppender);
				}
				for (AbstractAppender appender : Log.INSTANCE.fileAppenderMap
						.values()) {
					logger.addAppender(appender);
				}
				loggers.put(tag, logger);
			}
		}

		// 不知道什么原因，导致logger是null,为了保证日志的输出，返回root logger
		if (logger == null) {
			Log.logger.info("不知道什么原因，导致logger是null,为了保证日志的输出，返回root logger");
			return Log.logger;
		}

		return logger;
	}

	public synchronized Log attachLogcat() {
		android.util.Log.d("Foxfly", "going to attach logger logcat appender!");
		// Repeated calls do nothing, so no logger gets the logcat appender twice.
		if (!logCatAttached) {
			for (Logger logger : loggers.values()) {
				logger.addAppender(logCatAppender);
			}
			logCatAttached = true;
		}
		return this;
	}

	public synchronized Log detachLogcat() {
		if (logCatAttached) {
			for (Logger logger : loggers.values()) {
				logger.removeAppender(logCatAppender);
			}
			logCatAttached = false;
		}
		return this;
	}

	/**
	 * file_appender是否attach，控制log的写文件操作,appender对象在集合内
	 */
	public synchronized Log attachFile(String filename) {
		android.util.Log.d("Foxfly", "going to attach logger file appender: "
				+ filename);
		// A second attach with the same file name is a no-op.
		if (!fileAppenderMap.containsKey(filename)) {
			FoxflyFileAppender fileAppender = new FoxflyFileAppender();
			fileAppender.setFileName(filename);
			fileAppender.setAppend(true);
			fileAppender.setFormatter(formatter);
			fileAppenderMap.put(filename, fileAppender);
			for (Logger logger : loggers.values()) {
				logger.addAppender(fileAppender);
			}
		}
		return this;
	}

	/**
	 * 彻底不要这个文件appender了
	 */
	public synchronized Log detachFile(String filename) {
		if (fileAppenderMap.containsKey(filename)) {
			// Taking the appender out of the map and off every logger means pause and resume no
			// longer reach it.
			AbstractAppender appender = fileAppenderMap.remove(filename);
			if (appender != null) {
				for (Logger logger : loggers.values()) {
					logger.removeAppender(appender);
				}
			}
		}
		return this;
	}

	/**
	 * Closes each file appender but leaves it in the map and on the loggers, so resume can reopen
	 * the same objects; one failure is logged and the loop moves on.
	 */
	public synchronized void pause() {
		android.util.Log.d("Foxfly", "logger is going to pause file appender.");
		for (String logname : fileAppenderMap.keySet()) {
			AbstractAppender appender = fileAppenderMap.get(logname);
			if (appender != null) {
				try {
					appender.close();
				} catch (IOException e) {
					android.util.Log.e("Foxfly",
							"unable to close file append for:" + logname);
				}
			} else {
				android.util.Log.e("Foxfly", "unable to find FileAppender for: "
						+ logname);
			}
		}
	}

	public synchronized void resume() {
		android.util.Log.d("Foxfly",
				"logger is going to resume file appender.");
		for (String logname : fileAppenderMap.keySet()) {
			AbstractAppender appender = fileAppenderMap.get(logname);
			if (appender != null) {
				try {
					appender.open();
				} catch (IOException e) {
					android.util.Log.e("Foxfly",
							"unable to resume file append for:" + logname);

				}
			} else {
				android.util.Log.e("Foxfly", "unable to find FileAppender for: "
						+ logname);
			}
		}
	}

	/**
	 * The instance logging methods always use the default logger, whatever the tag loggers are set
	 * to.
	 */
	public void debug(Object message, Throwable t) {
		logger.debug(message, t);
	}

	public void debug(Object message) {
		logger.debug(message);
	}

	public void error(Object message, Throwable t) {
		logger.error(message, t);
	}

	public void error(Object message) {
		logger.error(message);
	}

	public void fatal(Object message, Throwable t) {
		logger.fatal(message, t);
	}

	public void fatal(Object message) {
		logger.fatal(message);
	}

	public void info(Object message, Throwable t) {
		logger.info(message, t);
	}

	public void info(Object message) {
		logger.info(message);
	}

	public void warn(Object message, Throwable t) {
		logger.warn(message, t);
	}

	public void warn(Object message) {
		logger.warn(message);
	}

	public void perf(Object message) {
		// Goes to the "perf" logger at debug level, so the current level filters it like any debug
		// message.
		getLogger(PERF_TAG).debug(message);
	}

	public void perf(String format, Object... args) {
		// The string is formatted on every call, before the logger checks the level.
		getLogger(PERF_TAG).debug(String.format(format, args));
	}

	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	public boolean isTraceEnabled() {
		return logger.isTraceEnabled();
	}

	/**
	 * v maps to trace, the level below debug.
	 */
	public static void v(final String tag, final String msg) {
		getLogger(tag).trace(msg);
	}

	public static void v(final String tag, final String msg,
			final Throwable tr) {
		getLogger(tag).trace(msg, tr);
	}

	public static void d(final String tag, final String msg) {
		getLogger(tag).debug(msg);
	}

	public static void d(final String tag, final String msg,
			final Throwable tr) {
		getLogger(tag).debug(msg, tr);
	}

	public static void i(final String tag, final String msg) {
		getLogger(tag).info(msg);
	}

	public static void i(final String tag, final String msg, final Throwable tr) {
		getLogger(tag).info(msg, tr);
	}

	public static void w(final String tag, final String msg) {
		getLogger(tag).warn(msg);
	}

	public static void w(final String tag, final String msg, final Throwable tr) {
		getLogger(tag).warn(msg, tr);
	}

	public static boolean isLoggable(String tag, int level) {
		throw new IllegalStateException("not impelmented yet!");
	}

	public static void w(String tag, Throwable tr) {
		// tr must not be null, because its message is read to form the log text.
		getLogger(tag).warn(tr.getMessage(), tr);
	}

	public static void e(final String tag, final String msg) {
		getLogger(tag).error(msg);
	}

	public static void e(final String tag, final String msg,
			final Throwable tr) {
		getLogger(tag).error(msg, tr);
	}

	/**
	 * Handy function to get a loggable stack trace from a Throwable
	 * 
	 * @param tr
	 *            An exception to log
	 */
	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}

	public synchronized Set<String> getLogTags() {
		// Returns a copy taken under the lock, so callers can iterate it while other threads add
		// loggers.
		return new HashSet<String>(loggers.keySet());
	}
}
