package com.lanrarex.util;

/**
 * Measures the laps of a piece of work: starts when made, each getLatestElapsed gives the
 * milliseconds since the previous call (or since it was made) and starts the next lap.
 */
public class StopWatch {

	private long last = System.currentTimeMillis();

	public long getLatestElapsed() {
		long now = System.currentTimeMillis();
		long elapsed = now - last;
		last = now;
		return elapsed;
	}
}
