/*
 * Sends each log event to Android logcat using the event's client ID as the logcat tag, so each
 * named logger appears under its own tag. TRACE goes to debug output and FATAL to error output.
 */
package com.lanrarex.android.log;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.appender.LogCatAppender;

/**
 * 为了能够为每个logger设置不同的标签
 *
 * @see {@link LogCatAppender#doLog(String, String, long, Level, Object, Throwable)}
 */
public class FoxflyLogCatAppender extends LogCatAppender {

	@Override
	public void doLog(final String clientID, final String name, final long time,
            final Level level, final Object message, final Throwable t) {
        String msg = null;
        if (message != null) {
            msg = message.toString();
        }

        // Output needs both the inherited open flag and a set formatter, yet the formatter is
        // never applied: the raw toString text is sent as is.
        if (logOpen && (formatter != null)) {
        	switch (level) {
			case DEBUG:
			case TRACE:
				android.util.Log.d(clientID, msg, t);
				break;
			case ERROR:
			case FATAL:
				android.util.Log.e(clientID, msg, t);
				break;
			case INFO:
				android.util.Log.i(clientID, msg, t);
				break;
			case WARN:
				android.util.Log.w(clientID, msg, t);
				break;
			// Any other level is silently dropped.
			default:
				break;
			}

        }
    }
}
