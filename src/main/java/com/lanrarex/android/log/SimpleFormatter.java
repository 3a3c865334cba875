/*
 * Turns each microlog4android entry into one line. The line holds the level's initial, a
 * millisecond timestamp at GMT+08:00, the optional client id and the thread name in brackets, then
 * the delimiter and message. When a throwable is given, its full stack trace follows on the next
 * lines after "Caused by: ".
 */
package com.lanrarex.android.log;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.format.Formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 自定义的日志输出格式
 *
 */
public class SimpleFormatter implements Formatter {
	/**
	 * One shared pattern and zone; format clones it per call because SimpleDateFormat keeps
	 * mutable state and is not thread-safe.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
	static {
		FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
	}

	public static final String DEFAULT_DELIMITER = "-";

	private String delimiter = SimpleFormatter.DEFAULT_DELIMITER;

	public SimpleFormatter() {
		super();
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimeter(String delimiter) {
		this.delimiter = delimiter;
	}

	@Override
	public String[] getPropertyNames() {
		// No configurable properties are offered, and setProperty ignores whatever it is given.
		return null;
	}

	@Override
	public void setProperty(String name, String value) {
	}

	@Override
	public String format(String clientID, String name, long time,
			Level level, Object message, Throwable t) {
		SimpleDateFormat format = (SimpleDateFormat) FORMAT.clone();

		StringBuilder buffer = new StringBuilder(126);
		if (level != null) {
			// Only the first letter of the level name is written, e.g. ERROR becomes 'E'.
			buffer.append(level.name().charAt(0));
			buffer.append(' ');
		}
		// The timestamp comes from new Date() when format runs; the time parameter is not used.
		buffer.append(format.format(new Date()));
		buffer.append(' ');
		if (clientID != null) {
			buffer.append(clientID);
			buffer.append(' ');
		}
		buffer.append('[').append(Thread.currentThread().getName())
				.append(']').append(' ');
		if (message != null) {
			// The delimiter and message appear only for a non-null message, so a null message
			// leaves the line ending after the thread name.
			buffer.append(delimiter).append(' ');
			buffer.append(message);
		}

		if (t != null) {
			buffer.append('\n');
			buffer.append("Caused by: ").append(
					android.util.Log.getStackTraceString(t));
		}
		return buffer.toString();
	}
}
