package com.allefen.locknroll.activity.support;

import android.content.Context;
import android.os.Bundle;

import com.allefen.locknroll.R;
import com.allefen.locknroll.view.support.DieRenderUtils;

import it.park.app.activity.support.flurry.FlurryTrackedApp;

import name.belvilia.andutil.activity.ExceptionReportingApp;
import name.belvilia.andutil.activity.ForegroundTracker;
import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.injection.Delegator;
import name.belvilia.andutil.injection.behaviors.ForegroundCounted;
import name.belvilia.andutil.media.SoundAndMusic;
import name.belvilia.andutil.scores.db.HighScoresDb;

/**
 * The application: holds what the screens share (settings, sounds, die images, local scores) and
 * the game type, which follows the package name and the classic mode setting.
 */
public class LNRApp extends ExceptionReportingApp implements FlurryTrackedApp {
	private static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

	private static final int[] SOUNDS = { R.raw.clear_bonus, R.raw.drop, R.raw.error, R.raw.game_over,
			R.raw.grab, R.raw.joker, R.raw.lock, R.raw.perfect, R.raw.roll, R.raw.score1 };

	/** The last saved game, kept so a return to the game screen need not read the file. */
	public Bundle mLastState;

	public final ActionBarStyler.Style actionBarStyle = new ActionBarStyler.Style(LNRPaints.FONT);

	private LNRPrefs mPrefs;
	private SoundAndMusic mSounds;
	private DieRenderUtils mDieRenderUtils;
	private HighScoresDb mData;

	public static LNRApp getApp(Context context) {
		return (LNRApp) context.getApplicationContext();
	}

	/**
	 * Counts the activity as in front while started, so sounds stop when no screen is.
	 */
	public static void setupActivityBehaviors(Delegator activity) {
		activity.delegate(new ForegroundCounted());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPrefs = new LNRPrefs(this);
		mSounds = new SoundAndMusic(this);
		setSoundEnabled(mPrefs.isSoundEnabled.get());
		ForegroundTracker.INSTANCE.setForegroundActivityCountListener(mSounds);
	}

	public void setSoundEnabled(boolean enabled) {
		if (enabled) {
			mSounds.enable(this);
			mSounds.setup(true, null, SOUNDS);
		} else {
			mSounds.disable();
		}
	}

	public GameType getGameType() {
		return GameType.fromPackageName(getPackageName(), mPrefs.isForceClassic.get());
	}

	public boolean isDeluxeMode() {
		return getGameType().isDeluxeMode();
	}

	public LNRPrefs getPrefs() {
		return mPrefs;
	}

	public SoundAndMusic getSounds() {
		return mSounds;
	}

	public DieRenderUtils getDieRenderUtils() {
		if (mDieRenderUtils == null) {
			mDieRenderUtils = new DieRenderUtils(this);
		}
		return mDieRenderUtils;
	}

	public HighScoresDb getData() {
		if (mData == null) {
			mData = new HighScoresDb(this);
		}
		return mData;
	}

	@Override
	public String getFlurryKey() {
		return FLURRY_KEY;
	}
}
