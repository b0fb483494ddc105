/*
 * Starts a Samsung AdHub interstitial whenever showAd is called while online; there is nothing to
 * prepare in advance.
 */
package com.allefen.locknroll.activity.support.ads;

import android.app.Activity;
import android.content.Context;

import com.sec.android.ad.AdHubInterstitial;

import name.belvilia.andutil.util.ConnectionUtil;

public class FullscreenAdsSamsung extends FullscreenAds {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "LNR FullscreenAdsSamsung";
	
	private Context mContext;
	private AdHubInterstitial adHubInterstitial;
	
	public FullscreenAdsSamsung(Context aContext) {
		if (aContext != null) {
			mContext = aContext;
			String idAdhubInterstitial = "YOUR_ADHUB_APP_ID";
			adHubInterstitial = new AdHubInterstitial(mContext, idAdhubInterstitial);
		}
	}
	
	@Override
	public boolean showAd(Activity aActivity) {
		boolean lAdShown = false;
		
		// Offline, no ad is started and false is returned; online, true is returned once startAd
		// has been called.
		if (!ConnectionUtil.isOnline(aActivity)) {
			lAdShown = false;
		} else {
			
			adHubInterstitial.startAd();
			lAdShown = true;
		}
		return lAdShown;
	}
	
	@Override
	public void prepareAd(Activity aActivity) {
		//does nothing
	}
	
}
