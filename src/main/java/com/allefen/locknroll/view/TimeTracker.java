package com.allefen.locknroll.view;

import android.os.SystemClock;

/**
 * A class that allows one to get the value of how far along one is.
 * This value will range from 0 to 1.  Note this works just
 * because the first time they get the progress, it is assumed
 * that it's also the first time they get the elapsed time.
 * 
 *
 */
public class TimeTracker {

	private Long mStartUptimeMs;
	private Long mLastUptimeMs;

	/**
	 * Resets the tracker clock to beginning.
	 */
	public void reset() {
		mLastUptimeMs = null;
		mStartUptimeMs = null;
	}

	/**
	 * Returns how far along we are in the current animation.
	 * @param aTotal The total amount of time that it is expected to take
	 * to reach the end.
	 * @return The progress in time from being a value of 0 to 1.
	 */
	public float getProgress(int aTotal) {
		// something to return to the user
		long elapsed = getElapsedMs();
		// and now where we are, capped at the end required
		float progress = Math.min((float)elapsed/aTotal, 1f);
		// Example: 250 ms into a 500 ms total gives 0.5; anything past 500 ms stays at 1.
		return progress;
	}

	/**
	 * Returns the number of milliseconds elapsed since the last reset.
	 * @return The number of milliseconds.
	 */
	public long getElapsedMs() {
		long nowUptimeMs = SystemClock.uptimeMillis();
		// The clock starts on the first call after reset, not at reset, so the first progress is
		// always 0.
		if (mStartUptimeMs == null) {
			mStartUptimeMs = nowUptimeMs;
			mLastUptimeMs = nowUptimeMs;
			return 0;
		}
		else {
			return nowUptimeMs - mStartUptimeMs;
		}
	}

	/**
	 * Gets the elapsed time from the previous invocation of this call (or the last reset),
	 * since this call will reset the value for fetching the next delta time.
	 * @return The number of milliseconds since the last time this method was called
	 * (or the last reset) or 0 if this is the first time it's being called.
	 */
	public long getDeltaMs() {
		long nowUptimeMs = SystemClock.uptimeMillis();
		if (mStartUptimeMs == null) {
			mStartUptimeMs = nowUptimeMs;
			mLastUptimeMs = nowUptimeMs;
			return 0;
		}
		else {
			// Only this method advances mLastUptimeMs; getElapsedMs always measures from the
			// start.
			long elapsed = nowUptimeMs - mLastUptimeMs;
			mLastUptimeMs = nowUptimeMs;
			return elapsed;
		}
	}
}
