/*
 * Fullscreen ads that never show and need no preparation; showAd always reports false.
 */
package com.allefen.locknroll.activity.support.ads;

import android.app.Activity;

public class FullscreenAdsDisabled extends FullscreenAds {
	
	@Override
	public boolean showAd(Activity aActivity) {
		return false;
	}
	
	@Override
	public void prepareAd(Activity aActivity) {
		// nothing to prepare
	}
	
}
