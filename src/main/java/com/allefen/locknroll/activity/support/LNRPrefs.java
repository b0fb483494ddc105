/*
 * Keeps the game's settings in the app's default shared preferences, each field a typed Pref bound
 * to one key. get returns the stored value, or the field's default while the key is absent; set
 * writes at once with commit and removes the key on null, so get falls back to the default again.
 * Each subclass supplies only the typed read and write, and since they are inner classes they
 * reach the outer mPrefs.
 */
package com.allefen.locknroll.activity.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The game's stored settings, each a typed preference in the default shared preferences.
 */
public class LNRPrefs {
	private final SharedPreferences mPrefs;

	public final BooleanPref hasTutorialEverStarted = new BooleanPref("hasTutorialEverStarted", false);
	public final BooleanPref isForceClassic = new BooleanPref("isForceClassic", false);
	public final BooleanPref isResetNeeded = new BooleanPref("isResetNeeded", false);
	public final BooleanPref isSoundEnabled = new BooleanPref("isSoundEnabled", true);
	/**
	 * The best score: a lower value than the stored one is ignored, so it can follow a running
	 * score.
	 */
	public final LongPref highScore = new LongPref("highScore", 0L) {
		@Override
		public void set(Long value) {
			// The stored value only grows: with 120 stored, set(90) is dropped and set(150) stores
			// 150.
			if (value > get()) {
				super.set(value);
			}
		}
	};
	/**
	 * With a null default, get returns null until a time is set.
	 */
	public final LongPref lastCurrentTimeMillisGaveReward = new LongPref("lastCurrentTimeMillisGaveReward", null);
	public final IntPref lastWorldWideScoringPeriodSelection = new IntPref("lastWorldWideScoringPeriodSelection", 0);
	public final IntPref redeemedJokers = new IntPref("redeemedJokers", 0);
	public final StringPref lastRunVersion = new StringPref("lastRunVersion", null);
	public final StringPref lastScoresTab = new StringPref("lastScoresTab", null);

	public LNRPrefs(Context context) {
		// The application context is used, so this instance does not hold on to whatever context
		// created it.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * A value under one key; get gives the default while nothing is stored.
	 */
	public abstract class Pref<T> {
		protected final String mKey;
		protected final T mDefault;

		Pref(String key, T defaultValue) {
			// Each key is prefixed with this class's full name, e.g. isSoundEnabled is stored
			// under the class name followed by ".isSoundEnabled".
			mKey = LNRPrefs.class.getName() + "." + key;
			mDefault = defaultValue;
		}

		public T get() {
			// The contains check is needed because read falls back to false, 0 or null, which can
			// differ from the field's default, e.g. isSoundEnabled defaults to true.
			return mPrefs.contains(mKey) ? read() : mDefault;
		}

		public void set(T value) {
			SharedPreferences.Editor editor = mPrefs.edit();
			if (value == null) {
				editor.remove(mKey);
			} else {
				write(editor, value);
			}
			editor.commit();
		}

		protected abstract T read();

		protected abstract void write(SharedPreferences.Editor editor, T value);
	}

	public class BooleanPref extends Pref<Boolean> {
		BooleanPref(String key, Boolean defaultValue) {
			super(key, defaultValue);
		}

		/**
		 * Stores and returns the opposite of the current value.
		 */
		public boolean toggle() {
			// With isSoundEnabled unset, get gives true, so toggle stores and returns false.
			boolean value = !get();
			set(value);
			return value;
		}

		protected Boolean read() {
			return mPrefs.getBoolean(mKey, false);
		}

		protected void write(SharedPreferences.Editor editor, Boolean value) {
			editor.putBoolean(mKey, value);
		}
	}

	public class IntPref extends Pref<Integer> {
		IntPref(String key, Integer defaultValue) {
			super(key, defaultValue);
		}

		public int increment() {
			// With nothing stored, get gives the default, so the first increment of redeemedJokers
			// stores 1.
			int value = get() + 1;
			set(value);
			return value;
		}

		protected Integer read() {
			return mPrefs.getInt(mKey, 0);
		}

		protected void write(SharedPreferences.Editor editor, Integer value) {
			editor.putInt(mKey, value);
		}
	}

	public class LongPref extends Pref<Long> {
		LongPref(String key, Long defaultValue) {
			super(key, defaultValue);
		}

		protected Long read() {
			return mPrefs.getLong(mKey, 0L);
		}

		protected void write(SharedPreferences.Editor editor, Long value) {
			editor.putLong(mKey, value);
		}
	}

	public class StringPref extends Pref<String> {
		StringPref(String key, String defaultValue) {
			super(key, defaultValue);
		}

		protected String read() {
			return mPrefs.getString(mKey, null);
		}

		protected void write(SharedPreferences.Editor editor, String value) {
			editor.putString(mKey, value);
		}
	}
}
