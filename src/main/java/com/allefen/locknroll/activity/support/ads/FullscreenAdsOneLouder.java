/*
 * Shows OneLouder interstitials for the "screenchange" placement. prepareAd requests one unless a
 * request is already outstanding, and showAd displays it if it is ready. The class also implements
 * the AppFlood request callback, which only records that an AppFlood ad loaded.
 */
package com.allefen.locknroll.activity.support.ads;

import android.app.Activity;
import android.content.Context;

import com.appflood.AppFlood;
import com.allefen.locknroll.activity.support.LNRApp;
import com.onelouder.adlib.AdInterstitial;
import com.onelouder.adlib.AdView;

import java.util.HashMap;

import name.belvilia.andutil.util.ConnectionUtil;

import org.json.JSONObject;

public class FullscreenAdsOneLouder extends FullscreenAds implements AppFlood.AFRequestDelegate {

	private static final String LOG_TAG = "LNR FullscreenAdsOneLouder";

	private static final boolean ENABLE_APPFLOOD = false;

	private Context mContext;
	private String placementid = "screenchange";
	private int mShowAdCalls;
	private boolean mAppFloodAdLoaded;

	public FullscreenAdsOneLouder(Context aContext) {
		if (aContext != null) {
			mContext = aContext;

			AdView.setProductInfo(mContext, "locknroll");
			LNRApp lApp = ((LNRApp) mContext.getApplicationContext());
		}
	}

	@Override
	public boolean showAd(Activity aActivity) {
		boolean lAdShown = false;

		LNRApp lApp = ((LNRApp) aActivity.getApplicationContext());
		// Offline calls return false and leave the counter unchanged. Online calls return true
		// whether or not an interstitial was ready to display.
		if (ConnectionUtil.isOnline(lApp)) {
			mShowAdCalls++;
			// Resets the call count to zero if incrementing wraps past Integer.MAX_VALUE to a
			// negative value.
			if (mShowAdCalls < 0) {
				mShowAdCalls = 0;
			}
			if (AdInterstitial.isInterstitialReady(aActivity, placementid)) {
				AdInterstitial.displayInterstitial(aActivity, placementid);
			}
			lAdShown = true;
		}
		return lAdShown;
	}

	@Override
	public void prepareAd(Activity aActivity) {
		// Checking for an outstanding request keeps repeated prepareAd calls from stacking
		// duplicate requests.
		if (!AdInterstitial.isInterstitialRequested(aActivity, placementid)) {
			AdInterstitial.requestInterstitial(aActivity, placementid, mListener);
		}
	}

	private AdInterstitial.AdInterstitialListener mListener = new AdInterstitial.AdInterstitialListener() {
		@Override
		public void onInterstitialRequestFailed(int requestStatus, String message) {
		}

		@Override
		public void onInterstitialClosed(HashMap<String, Object> props) {
		}

		@Override
		public void onInterstitialDisplayed() {
		}

		@Override
		public void onInterstitialReceived() {
		}

		@Override
		public void onSetTargetParams(HashMap<String, String> params) {
		}
	};

	@Override
	public void onFinish(JSONObject data) {
		mAppFloodAdLoaded = true;
	}
}
