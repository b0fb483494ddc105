package com.onelouder.adlib;

import android.app.Activity;

import java.util.HashMap;

/**
 * Stand-in for the OneLouder adlib SDK's interstitials: no ad network, so no interstitial is ever
 * requested or ready.
 */
public class AdInterstitial {

	public interface AdInterstitialListener {
		void onInterstitialRequestFailed(int requestStatus, String message);

		void onInterstitialClosed(HashMap<String, Object> props);

		void onInterstitialDisplayed();

		void onInterstitialReceived();

		void onSetTargetParams(HashMap<String, String> params);
	}

	public static boolean isInterstitialRequested(Activity activity, String placementId) {
		return false;
	}

	public static void requestInterstitial(Activity activity, String placementId,
			AdInterstitialListener listener) {
	}

	public static boolean isInterstitialReady(Activity activity, String placementId) {
		return false;
	}

	public static void displayInterstitial(Activity activity, String placementId) {
	}
}
