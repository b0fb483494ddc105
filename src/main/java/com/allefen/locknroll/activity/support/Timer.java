package com.allefen.locknroll.activity.support;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Timer, invoking a listener each time the period passes until stopped.
 */
public class Timer {
	/**
	 * Null means stopped. stopTimer also removes the pending callback, so a quick restart runs
	 * one chain of callbacks.
	 */
	private Long mLastTimeTick; // most recent update (uptime millis)
	private final Handler mHandler;
	private final OnTimerUpdateListener mListener;
	
	private static final int MS_PER_S = 1000;

	public Timer(OnTimerUpdateListener listener) {
		mListener = listener;
		// The Handler binds to the creating thread's Looper, so ticks run on that thread.
		mHandler = new Handler();
	}
	
	public void stopTimer() {
		mLastTimeTick = null;
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/** Set up the first handler callback _with zeroed time elapsed_, "next second" later. */
	public void setupTimerCallback() {
		setupTimerCallback(SystemClock.uptimeMillis());
	}
	
	private void setupTimerCallback(long uptimeMillis) {
		mLastTimeTick = uptimeMillis;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onTimerUpdate();
			}
		}, MS_PER_S);
	}
	
	/**
	 * Elapsed time is measured from the previous tick, not from the start. Each call reports about
	 * one period including handler delay, e.g. 1003 ms.
	 */
	private void onTimerUpdate() {
		if (mLastTimeTick != null) {
			final long uptimeMillis = SystemClock.uptimeMillis();
			final long timeElapsedMs = (uptimeMillis - mLastTimeTick);
			if (mListener != null) {
				mListener.onTimerUpdate(timeElapsedMs);
			}
			setupTimerCallback(uptimeMillis);
		}
	}
	
	public interface OnTimerUpdateListener {
		void onTimerUpdate(long timeElapsedMs);
	}
	
}
