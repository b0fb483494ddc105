package com.allefen.locknroll.activity.support.ads;

import android.app.Activity;

/**
 * A banner ad in the calling activity's layout. The activity forwards its lifecycle calls; those
 * an implementation does not override do nothing.
 */
public abstract class BannerAds {

	/**
	 * Takes the banner out of the layout.
	 */
	public abstract void remove();

	public void onStart(Activity callingActivity) {
	}

	public void onStop(Activity callingActivity) {
	}

	public void onResume(Activity callingActivity) {
	}

	public void onPause(Activity callingActivity) {
	}

	public void onDestroy(Activity callingActivity) {
	}
}
