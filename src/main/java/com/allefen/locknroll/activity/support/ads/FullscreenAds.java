package com.allefen.locknroll.activity.support.ads;

import android.app.Activity;

/**
 * Interstitial ads: prepareAd loads one ahead, showAd shows it (e.g. after game over).
 */
public abstract class FullscreenAds {

	/**
	 * Returns true if an ad was shown.
	 */
	public abstract boolean showAd(Activity aActivity);

	public abstract void prepareAd(Activity aActivity);
}
