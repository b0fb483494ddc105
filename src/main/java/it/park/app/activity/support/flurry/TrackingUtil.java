/*
 * Sends activity lifecycle and event notifications to both Flurry's FlurryAgent and Google
 * Analytics' EasyTracker through static methods. onCreate stores the tracker in a shared static
 * field that every other method here dereferences, so onCreate has to be called before any of
 * them.
 */
package it.park.app.activity.support.flurry;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.EasyTracker;

import java.util.Map;

public class TrackingUtil {

	/**
	 * Shared by all activities and replaced by each onCreate call, so it holds the tracker
	 * obtained from the most recently created activity.
	 */
	private static EasyTracker mTracker;
	
	public static void onCreate(Activity activity) {
		mTracker = EasyTracker.getTracker(activity);
	}

	public static void trackButtonClick(String label) {
		String CATEGORY = "Clicks";
		String ACTION = "Button";
		mTracker.trackEvent(CATEGORY, ACTION, label, 0);
		FlurryAgent.onEvent("Clicked " + label);
	}

	public static void onStart(Activity activity) {
		Context applicationContext = activity.getApplicationContext();
		// A Flurry session is started only when the application class is a FlurryTrackedApp, which
		// supplies the key; otherwise only the Google Analytics start is recorded.
		if (applicationContext instanceof FlurryTrackedApp) {
			FlurryTrackedApp trackedApplication = (FlurryTrackedApp) applicationContext;
			String flurryKey = trackedApplication.getFlurryKey();
			FlurryAgent.onStartSession(activity, flurryKey);
			FlurryAgent.onEvent(activity.getClass().getSimpleName() + " Activity started");
		}
		mTracker.trackActivityStart(activity);
	}
	
	public static void onRetainNonConfigurationInstance() {
		mTracker.trackActivityRetainNonConfigurationInstance();
	}
	
	public static void onStop(Activity activity) {
		FlurryAgent.onEvent(activity.getClass().getSimpleName() + " Activity stopped");
		FlurryAgent.onEndSession(activity);
		mTracker.trackActivityStop(activity);
	}

	public static void trackEvent(String eventName, Map<String, String> parameters) {
		FlurryAgent.onEvent(eventName, parameters);
		// Google Analytics gets only the event name, in the category position used at the
		// trackButtonClick call, with no action, label or value; the parameter map goes to Flurry
		// alone.
		mTracker.trackEvent(eventName, null, null, 0);
	}
}
