/*
 * Finds the play screen's widgets in the activity's current layout and styles them with one shared
 * paint set. It wires each button's clicks back to the activity, and offers helpers for redrawing,
 * flashing a scored pattern, the clock animation and floating messages. Most widgets are
 * null-checked because a layout may omit them. The grid, the floating messages and the score are
 * used without checks, so the layout must already be set and must contain them.
 */
package com.allefen.locknroll.activity.support;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.model.Pattern;
import com.allefen.locknroll.view.ComboBar;
import com.allefen.locknroll.view.DieGrid;
import com.allefen.locknroll.view.FloatingDie;
import com.allefen.locknroll.view.FloatingScoreMessages;
import com.allefen.locknroll.view.GamePollingView;
import com.allefen.locknroll.view.JokerTray;
import com.allefen.locknroll.view.ScoreView;
import com.allefen.locknroll.view.TextPaint;
import com.allefen.locknroll.view.support.GlowingButton;

import name.belvilia.andutil.util.ALog;
import name.belvilia.andutil.util.DisplayUtil;
import name.belvilia.andutil.util.ViewUtil;

public class PlayGameViews
{
	private static final String LOG_TAG = PlayGameViews.class.getSimpleName();
	
	/**
	 * How long is the scoring flash?
	 */
  public static final int NORMAL_FLASH_LENGTH_MS = 750;

	/**
	 * Created once per instance; the counters, roll label, time, score flashes and floating
	 * messages all draw with these paints.
	 */
	public final LNRPaints mPaints;

	public final ComboBar mComboBar;
	public final ScoreView mUnlockCounter;
	public final ScoreView mFreezeCounter;
	public final ScoreView mBombCounter;
	/**
	 * Shown only in pro mode on a medium-or-higher density screen, otherwise removed with GONE.
	 */
	public View mLogo;

	public final ImageView mClockIcon;
	/**
	 * A separate image from the clock face, so only the hands spin while the face image is
	 * swapped.
	 */
	private final ImageView mClockIconHands;

	/**
	 * A widget to hold all the progress bar parts so they are easy to toggle
	 * off
	 */
	public final View mJokerProgress;

	/**
	 * Required by the layout: both message helpers call it without a null check.
	 */
	public final FloatingScoreMessages mFloatingScoreMessages;

	/**
	 * Required by the layout: the constructor calls setup on it and flashScoringPatternAndMessage
	 * uses it unchecked.
	 */
	public final DieGrid mGrid;
	public final JokerTray mJokerTray;
	public final FloatingDie mPickedUpDie;
  public final View mGameView;
  public final ScoreView mScore;
  
  /**
   * Optional; marked as a time value so it is drawn with the time paint.
   */
  public final ScoreView mRemainingTime;

  public final View mShareJokerButton;

  public final View mUnlockButton;

  public final View mFreezeButton;

  public final View mBombButton;

  /**
   * Its glow is stopped on every click, before the activity handles the roll.
   */
  public final GlowingButton mRollButton;
	
	/**
	 * Mark all the views for re-drawing. Invalidate potentially causes the screen to update.
	 */
	public void invalidate() {
		// Starts the walk at the root game view; if that lookup returned null, instanceof fails
		// and nothing is redrawn.
		invalidateAll(mGameView);
	}

	/**
	 * Walks the tree depth-first and invalidates only GamePollingView instances. A view that is
	 * also a ViewGroup is invalidated first, then its children are visited.
	 */
	public static void invalidateAll(View view) {
		if (view instanceof GamePollingView) {
			view.invalidate();
		}

		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;

			for (int i = 0; i < vp.getChildCount(); i++) {
				View child = vp.getChildAt(i);

				invalidateAll(child);
			}
		}
	}
  
	public PlayGameViews(final AbstractGameViewActivity activity) {
		ALog.m();
    
		// The cast needs the application object to be an LNRApp, otherwise it throws
		// ClassCastException; the game type it gives drives the logo, label and score paint
		// choices below.
		LNRApp app = (LNRApp)activity.getApplicationContext();
    GameType gameType = app.getGameType();
    
		mPaints = new LNRPaints(activity);
    
		mGameView = activity.findViewById(R.id.game_view);
		mComboBar = (ComboBar) activity.findViewById(R.id.play_game_combo_bar);
		mUnlockCounter = (ScoreView) activity.findViewById(R.id.play_game_unlock_counter);
		// Each counter is optional per layout; all three share the outlined red paint and the same
		// padding fractions.
		if (mUnlockCounter != null) {
			mUnlockCounter.setPaints(mPaints.mOutlinedRedScoreText);
			mUnlockCounter.setPercentagePadding(0.5f, 0f, 0f, 0.5f);
		}
		mFreezeCounter = (ScoreView) activity.findViewById(R.id.play_game_freeze_counter);
		if (mFreezeCounter != null) {
			mFreezeCounter.setPaints(mPaints.mOutlinedRedScoreText);
			mFreezeCounter.setPercentagePadding(0.5f, 0f, 0f, 0.5f);
		}
		mBombCounter = (ScoreView) activity.findViewById(R.id.play_game_bomb_counter);
		if (mBombCounter != null) {
			mBombCounter.setPaints(mPaints.mOutlinedRedScoreText);
			mBombCounter.setPercentagePadding(0.5f, 0f, 0f, 0.5f);
		}
		mLogo = activity.findViewById(R.id.image_title_bar_logo);
		int deviceDensity = DisplayUtil.getScreenDensity(activity);
		// For example, a pro-mode game on a 120 dpi screen (below DENSITY_MEDIUM, 160) hides the
		// logo.
		if (mLogo != null && gameType.isProMode() && deviceDensity >= DisplayMetrics.DENSITY_MEDIUM) {
			mLogo.setVisibility(View.VISIBLE);
		} else if (mLogo != null) {
			mLogo.setVisibility(View.GONE);
		}
		mClockIcon = (ImageView) activity.findViewById(R.id.play_game_clock_image);
		mClockIconHands = (ImageView) activity.findViewById(R.id.play_game_clock_image_hands);
		mJokerProgress = activity.findViewById(R.id.play_game_joker_progress);
		ScoreView rollLabel = null;
		ScoreView rollLabelLand = (ScoreView) activity.findViewById(R.id.play_game_roll_label_land);
		if (rollLabelLand != null) {
			rollLabelLand.setPercentagePadding(0.0f, 0.27083334f, 0.0f, 0.25f);
			rollLabel = rollLabelLand;
		}
		// The portrait label wins if both are present
		ScoreView rollLabelPort = (ScoreView) activity.findViewById(R.id.play_game_roll_label);
		if (rollLabelPort != null) {
			rollLabelPort.setPercentagePadding(0.32244897f, 0.10691824f, 0.34285715f, 0.42138365f);
			rollLabel = rollLabelPort;
		}
		// Only the chosen label gets the roll paint and text; when both exist, the landscape label
		// keeps just its padding.
		if (rollLabel != null) {
			rollLabel.setPaints(mPaints.mRollPaint);
			rollLabel.setTextValue(activity.getString(R.string.play_game_roll_button));
		}

		mFloatingScoreMessages = (FloatingScoreMessages) activity
				.findViewById(R.id.play_game_floating_score_messages);

		mGrid = (DieGrid) activity.findViewById(R.id.play_game_board);
		mGrid.setup(activity);

		mJokerTray = (JokerTray) activity.findViewById(R.id.play_game_joker);
		mPickedUpDie = (FloatingDie) activity.findViewById(R.id.play_game_picked_up_die);

    mScore = setupScoreView(activity, gameType, R.id.play_game_score);
		// The text label is skipped in blitz mode and on low-density displays, leaving only the
		// number.
		if (!gameType.isBlitzMode() && !DisplayUtil.isLowDensityDisplay(activity)) {
			mScore.setTextLabel(activity.getString(R.string.play_game_score_label));
		}
    mRemainingTime = (ScoreView) activity.findViewById(R.id.play_game_time);
    if (mRemainingTime != null) {
      mRemainingTime.setIsTime(true);
      mRemainingTime.setPaints(mPaints.mTimePaint);
    }

    mShareJokerButton = activity.findViewById(R.id.playGameShareJokerWithFriendsButton);
    if (mShareJokerButton != null) {
      // Each optional button forwards its click to the matching activity callback and does nothing
      // else.
      mShareJokerButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.onShareJokerButtonClicked();
        }
      });
    }

    mUnlockButton = activity.findViewById(R.id.play_game_unlock_button);
    if (mUnlockButton != null) {
      mUnlockButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.onUnlockButtonClicked(true);
        }
      });
    }

    mFreezeButton = activity.findViewById(R.id.play_game_freeze_button);
    if (mFreezeButton != null) {
      mFreezeButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.onFreezeButtonClicked();
        }
      });
    }

    mBombButton = activity.findViewById(R.id.play_game_bomb_button);
    if (mBombButton != null) {
      mBombButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.onBombButtonClicked();
        }
      });
    }

    // The listener reads mRollButton through the outer instance when it is clicked, and by then
    // the field has been assigned.
    mRollButton = (GlowingButton) ViewUtil.setOnClick(activity, R.id.play_game_roll_button, new OnClickListener() {
			@Override
			public void onClick(View v) {
        PlayGameViews.this.mRollButton.stopGlow();
        activity.onRollButtonClicked();
			}
		});
    ViewUtil.setOnClick(activity, R.id.play_game_info_area, new OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.onMenuButtonClicked();
      }
    });
  }
	
	
	/**
	 * Static so other screens can style a score view the same way. The paint depends on the game
	 * type, and a missing id throws, since the view is used without a check.
	 */
	public static ScoreView setupScoreView(final Activity activity, GameType gameType,
      int scoreViewResourceId) {
    ScoreView scoreView = (ScoreView) activity.findViewById(scoreViewResourceId);
    TextPaint scorePaint = LNRPaints.getScorePaint(activity, gameType);
    scoreView.setPaints(scorePaint);
    return scoreView;
	}


	/**
	 * Only the combo bar is redrawn, and only if this layout has one.
	 */
	public void updatedCompletedArrangements() {
		if (mComboBar != null) {
			mComboBar.invalidate();
		}
	}

	/**
	 * The grid flashes the pattern for 750 ms and returns bounds that position the floating
	 * message. The length is returned so the caller can time what follows the flash.
	 */
	public int flashScoringPatternAndMessage(Pattern pattern) {
		int flashLengthMs = NORMAL_FLASH_LENGTH_MS;
		Rect plusBounds = mGrid.flash(pattern, flashLengthMs);
		mFloatingScoreMessages.displayTemporaryTextMessage(pattern, plusBounds, flashLengthMs,
				mPaints.mOutlinedRedScoreText);
		return flashLengthMs;
	}


	/**
	 * Needs both images. Running swaps in the started face and spins the hands; stopped swaps back
	 * and clears the spin. The game activity is the context for loading the animation.
	 */
	public void setClockRunning(PlayGame playGame, boolean clockRunning) {
		if (mClockIcon != null && mClockIconHands != null) {
			if (clockRunning) {
				mClockIcon.setImageResource(R.drawable.image_clock_icon_started_no_hands);
				Animation rotateAnimation = AnimationUtils.loadAnimation(playGame, R.anim.spin);
				mClockIconHands.startAnimation(rotateAnimation);
			} else {
				mClockIcon.setImageResource(R.drawable.image_clock_icon_no_hands);
				mClockIconHands.clearAnimation();
			}
		}
	}


  /**
   * Always uses the normal flash length; a null bounds is passed straight through to the message
   * view.
   */
  public void displayTemporaryTextMessage(String message, Rect bounds, TextPaint paint) {
    mFloatingScoreMessages.displayTemporaryTextMessage(message, bounds, NORMAL_FLASH_LENGTH_MS, paint);
  }
}
