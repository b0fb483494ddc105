package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics EasyTracker: logs activities and events instead of sending
 * them.
 */
public class EasyTracker {
	private static final String LOG_TAG = "EasyTracker";

	public static EasyTracker getTracker(Context context) {
		return new EasyTracker();
	}

	public void trackActivityStart(Activity activity) {
		Log.d(LOG_TAG, "start " + activity.getClass().getSimpleName());
	}

	public void trackActivityStop(Activity activity) {
		Log.d(LOG_TAG, "stop " + activity.getClass().getSimpleName());
	}

	public void trackActivityRetainNonConfigurationInstance() {
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(LOG_TAG, category + " " + action + " " + label + " " + value);
	}
}
