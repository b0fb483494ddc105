/*
 * Forwards the activity lifecycle callbacks it receives as an ActivityDelegate to the static
 * TrackingUtil methods, so an activity using this delegate feeds both Flurry and Google Analytics
 * tracking. onCreate must reach TrackingUtil first, because it sets the tracker that the later
 * calls use.
 */
package it.park.app.activity.support.flurry;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

import name.belvilia.andutil.injection.ActivityDelegate;

public class FlurryTracked extends ActivityDelegate {
	
	@Override
	public void onCreate(Activity callingActivity, Bundle savedInstanceState) {
		TrackingUtil.onCreate(callingActivity);
	}
	
	@Override
	public void onStart(Activity callingActivity) {
		TrackingUtil.onStart(callingActivity);
	}
	
	@Override
	public void onStop(Activity callingActivity) {
		TrackingUtil.onStop(callingActivity);
	}
	
	@Override
	public void onRetainNonConfigurationInstance(Activity callingActivity) {
		// The activity argument is dropped; TrackingUtil only needs the tracker that onCreate
		// stored.
		TrackingUtil.onRetainNonConfigurationInstance();
	}
	
	public void trackEvent(String action, Map<String, String> flurryParameters) {
		TrackingUtil.trackEvent(action, flurryParameters);
	}
}
