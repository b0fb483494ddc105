package it.park.app.activity.support.flurry;

/**
 * Implemented by an application that has a Flurry key, so TrackingUtil starts Flurry sessions for
 * its activities.
 */
public interface FlurryTrackedApp {
	public abstract String getFlurryKey();
}
