/*
 * Bundles per-activity game support: each call to setupGameActivity builds fresh preferences and
 * metrics helpers for the given activity and makes its volume keys control the music stream;
 * activities keep the instance and reach both helpers through its getters.
 */
package com.allefen.locknroll.activity.support;

import android.app.Activity;
import android.media.AudioManager;

import com.flurry.android.FlurryAgent;

public class GameActivityUtil {
	private LNRPrefs mPrefs;
	private LNRMetrics mLnrMetrics;
	
	private GameActivityUtil(Activity activity) {
		mPrefs = new LNRPrefs(activity);
		
		try {
			FlurryAgent.setCaptureUncaughtExceptions(false);
		} catch (NoSuchMethodError e) {
			// Method may be missing from the bundled Flurry library
		}
		
		mLnrMetrics = new LNRMetrics(activity);
	}
	
	public static GameActivityUtil setupGameActivity(Activity activity) {
		GameActivityUtil util = new GameActivityUtil(activity);
        
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        return util;
	}
	
	public LNRPrefs getPrefs() {
		return mPrefs;
	}
	
	public LNRMetrics getMetrics() {
		return mLnrMetrics;
	}
}
