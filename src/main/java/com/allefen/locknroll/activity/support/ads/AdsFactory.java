/*
 * Chooses the banner and fullscreen ad implementation for the current device and build. Both
 * factory methods apply the same order of checks. They return a disabled implementation when there
 * is no context, memory is low, the display is low density or the game is in pro mode. Otherwise
 * they return the Samsung implementation for the Samsung market, a disabled one where the ad
 * library is judged unusable, and the OneLouder implementation in every other case.
 */
package com.allefen.locknroll.activity.support.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.Flags;
import com.allefen.locknroll.activity.support.LNRApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import name.belvilia.andutil.util.DisplayUtil;

public class AdsFactory {
	private static final boolean DEBUG_DISABLE_ADS = false;

	public static FullscreenAds getFullScreenAds(Context aContext, boolean aLowMemory) {
		FullscreenAds lFullscreenAds = null;
		// lApp is null only when aContext is null, and the condition below tests aContext first,
		// so getGameType is never reached on null.
		LNRApp lApp = aContext != null ? (LNRApp) aContext.getApplicationContext() : null;

		if (aContext == null || aLowMemory || DisplayUtil.isLowDensityDisplay(aContext)
				|| lApp.getGameType().isProMode()) {
			lFullscreenAds = new FullscreenAdsDisabled();
		} else if (Constants.Market.SAMSUNG == Flags.MARKET) {
			lFullscreenAds = new FullscreenAdsSamsung(aContext);
		} else if (isMMFatal()) {
			lFullscreenAds = new FullscreenAdsDisabled();
		} else {
			lFullscreenAds = new FullscreenAdsOneLouder(aContext);
		}
		return lFullscreenAds;
	}

	public static BannerAds getBannerAds(Activity aActivity, boolean aLowMemory,
			BannerAds aPreviousBannerAds, Bundle savedInstanceState, boolean aIsBanner) {
		// Any earlier banner is removed before a new one is built, so callers pass the previous
		// instance in order to replace it.
		if (aPreviousBannerAds != null) {
			aPreviousBannerAds.remove();
		}

		BannerAds lAds = null;
		LNRApp lApp = aActivity != null ? (LNRApp) aActivity.getApplicationContext() : null;

		if (aActivity == null || aLowMemory || DisplayUtil.isLowDensityDisplay(aActivity)
				|| lApp.getGameType().isProMode()) {
			lAds = new BannerAdsDisabled();
		} else if (Constants.Market.SAMSUNG == Flags.MARKET) {
			lAds = new BannerAdsSamsung(aActivity);
		} else if (isMMFatal()) {
			lAds = new BannerAdsDisabled();
		} else {
			lAds = new BannerAdsOneLouder(aActivity, savedInstanceState, aIsBanner);
		}
		return lAds;
	}

	/**
	 * Returns true only on API 9 or 10, and only when running on the emulator product or on a CPU
	 * whose cpuinfo does not list vfp; other API levels always pass.
	 */
	private static boolean isMMFatal() {
		if (DEBUG_DISABLE_ADS) {
			return true;
		}
		boolean lIsMMFatal = false;

		// ads are unusable on Gingerbread emulators and CPUs without VFP
		if (isGingerbread()) {
			lIsMMFatal = isEmulator() || !supportsVfp();
		}

		return lIsMMFatal;
	}

	private static boolean isGingerbread() {
		return "9".equals(Build.VERSION.SDK) || "10".equals(Build.VERSION.SDK);
	}

	private static boolean isEmulator() {
		return "google_sdk".equals(Build.PRODUCT);
	}

	/**
	 * Scans /proc/cpuinfo for " vfp" anywhere in a line; a Features line listing "thumb vfp edsp",
	 * for example, matches. A missing file or a read error yields false.
	 */
	private static boolean supportsVfp() {
		boolean support = false;
		final File cpuInfo = new File("/proc/cpuinfo");
		if (cpuInfo.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(cpuInfo));
				String aLine;
				while ((aLine = reader.readLine()) != null) {
					if (aLine.contains(" vfp")) {
						support = true;
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
		return support;
	}
}
