package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: logs sessions and events instead of sending them.
 */
public class FlurryAgent {
	private static final String LOG_TAG = "FlurryAgent";

	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(LOG_TAG, "session start " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.d(LOG_TAG, "session end " + context.getClass().getSimpleName());
	}

	public static void onEvent(String eventId) {
		Log.d(LOG_TAG, eventId);
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.d(LOG_TAG, eventId + " " + parameters);
	}
}
