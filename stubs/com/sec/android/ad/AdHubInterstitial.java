package com.sec.android.ad;

import android.content.Context;

/**
 * Stand-in for the Samsung AdHub SDK's interstitial: starting it shows nothing.
 */
public class AdHubInterstitial {

	public AdHubInterstitial(Context context, String appId) {
	}

	public void startAd() {
	}
}
