/*
 * Each draw picks the image before ImageView draws it. While an unlock flash runs, it switches
 * between the checked and unchecked unlock-earned images, changing every 200 ms for five phases
 * and asking for a redraw every 50 ms. Otherwise it shows the checked or unchecked joker image
 * from the game's tray state. flashUnlock starts the sequence.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.support.LNRApp;

/**
 * Shows whether a joker is in the tray, and flashes when an unlock is earned.
 */
public class JokerTray extends ImageView implements GamePollingView {
	
	private static final int UNLOCK_FLASH_COUNT = 5;
	private static final long UNLOCK_FLASH_DURATION_MS = 200;
	private static final long UNLOCK_FLASH_UPDATE_MS = 50;
	
	/**
	 * Loaded only in deluxe mode; the other two images are loaded in every mode.
	 */
	private Drawable checkboxJokerUncheckedUnlockEarned;
	private Drawable checkboxJokerCheckedUnlockEarned;
	private Drawable checkboxJokerChecked;
	private Drawable checkboxJokerUnchecked;
	
	private AbstractGameViewActivity playGame;
	
	private int remainingUnlockFlashes;
	private long remainingUnlockFlashTimeMs;
	private long unlockFlashStartTimestamp;
	
	public JokerTray(Context context) {
		super(context);
		init(context);
	}
	
	public JokerTray(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public JokerTray(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.playGame = (AbstractGameViewActivity) context;
		
		LNRApp app = (LNRApp) playGame.getApplicationContext();
		if (app.getGameType().isDeluxeMode()) { // deluxe mode gets the unlock-earned boxes
			checkboxJokerUncheckedUnlockEarned = getResources().getDrawable(R.drawable.checkbox_joker_unchecked_unlock_earned);
			checkboxJokerCheckedUnlockEarned = getResources().getDrawable(R.drawable.checkbox_joker_checked_unlock_earned);
		}
		checkboxJokerChecked = getResources().getDrawable(R.drawable.checkbox_joker_checked);
		checkboxJokerUnchecked = getResources().getDrawable(R.drawable.checkbox_joker_unchecked);
	}
	
	protected void updateForegroundAndBackground() {
		Drawable imageResourceUsed;
		if (remainingUnlockFlashes > 0) {
			// Odd counts show the checked image, so a flash from 5 runs checked, unchecked,
			// checked, unchecked, checked before the normal tray image returns.
			if (remainingUnlockFlashes % 2 == 0) {
				imageResourceUsed = checkboxJokerUncheckedUnlockEarned;
			} else {
				imageResourceUsed = checkboxJokerCheckedUnlockEarned;
			}
			
			// Time since the last update is taken from the current phase, and the timestamp is
			// moved to now so each interval counts once; with 50 ms redraws a phase lasts about
			// four draws.
			long elapsedTimeMs = SystemClock.uptimeMillis() - unlockFlashStartTimestamp;
			remainingUnlockFlashTimeMs -= elapsedTimeMs;
			unlockFlashStartTimestamp = SystemClock.uptimeMillis();
			if (remainingUnlockFlashTimeMs <= 0) {
				// A new phase starts at the full 200 ms, and any overshoot is dropped.
				remainingUnlockFlashTimeMs = UNLOCK_FLASH_DURATION_MS;
				--remainingUnlockFlashes;
			}

			// Keeps redrawing while flashing; after the count reaches 0, the next draw takes the
			// normal branch and stops scheduling.
			postInvalidateDelayed(UNLOCK_FLASH_UPDATE_MS);
		} else if (playGame.mGame.isJokerInTray()) {
			imageResourceUsed = checkboxJokerChecked;
		} else {
			imageResourceUsed = checkboxJokerUnchecked;
		}
		setImageDrawable(imageResourceUsed);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		updateForegroundAndBackground();
		super.onDraw(canvas);
	}

	public void flashUnlock() {
		// Resetting all three fields restarts the sequence from the start, even when a flash is
		// already running.
		remainingUnlockFlashes = UNLOCK_FLASH_COUNT;
		remainingUnlockFlashTimeMs = UNLOCK_FLASH_DURATION_MS;
		unlockFlashStartTimestamp = SystemClock.uptimeMillis();
		invalidate();
	}
}
