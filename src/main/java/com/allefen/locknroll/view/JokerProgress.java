/*
 * Draws the joker progress bar, reading the game's state on every draw. The full-bar image is
 * clipped to the share of the current amount out of the maximum joker cost, measured across the
 * width minus small side margins. An indicator is then drawn unclipped at one of six fixed
 * horizontal positions, chosen by the calculator's joker cost progress.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.model.JokerCostCalculator;

import name.belvilia.andutil.util.ALog;

public class JokerProgress extends ImageView implements GamePollingView {
	
	/**
	 * Margins as fractions of view width; the lit part of the bar spans only the width between
	 * them.
	 */
	private static final float NON_PROGRESS_PADDING_PERCENT_LEFT = 0.02173913f;
	private static final float NON_PROGRESS_PADDING_PERCENT_RIGHT = 0.02173913f;
	
	/**
	 * Indicator x positions as fractions of view width, indexed by the joker cost progress;
	 * indexes past the end use the last entry.
	 */
	private static final float[] JOKER_INDICATOR_PERCENT_POSITIONS = {
		0.16086957f,
		0.33913043f,
		0.49565217f,
		0.65652174f,
		0.8173913f,
		0.9695652f
	};
	
	private Drawable mJokerIndicator;
	
	protected AbstractGameViewActivity mPlayGame;
	
	private float mProgress;
	
	public JokerProgress(Context context) {
		super(context);
		init(context);
	}
	
	public JokerProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public JokerProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mPlayGame = (AbstractGameViewActivity) context;
		setImageResource(R.drawable.image_joker_progress_full);
		mJokerIndicator = getResources().getDrawable(R.drawable.image_joker_indicator);
	}

	/**
	 * Reused on each draw instead of allocating a new Rect in onDraw.
	 */
	private final Rect jokerFullClip = new Rect();
	@Override
	protected void onDraw(Canvas canvas) {
		ALog.i("width = " + getWidth());
		ALog.i("height = " + getHeight());
		// get the joker progress value
		JokerCostCalculator calc = mPlayGame.mGame.getJokerProgress();
		int max = calc.getMaxJokerCost();
		long current = mPlayGame.mGame.getCurrentAmountTowardJoker();
		// With width 200, current 30 and max 60: progress is 0.5, barLeft (int)4.35 = 4, barRight
		// (int)195.65 = 195, full width 191, lit width (int)95.5 = 95, so the clip ends at x = 99.
		mProgress = (float) current / max;
		
		// based on that percent, what is 100% of the available width?
		int barLeft = (int) (NON_PROGRESS_PADDING_PERCENT_LEFT * getWidth());
		int barRight = (int) (getWidth() - (NON_PROGRESS_PADDING_PERCENT_RIGHT * getWidth()));
		int fullProgressWidth = barRight - barLeft;		
		int lightedProgressWidth = (int) (fullProgressWidth * mProgress);
		int right = barLeft + lightedProgressWidth;
		
		// clip to progress width
		jokerFullClip.set(barLeft, 0, right, getHeight());
		// Saving and restoring limits the clip to the bar image, so the indicator drawn afterwards
		// is not cut off.
		canvas.save();
		canvas.clipRect(jokerFullClip);
				
		// draw image
		super.onDraw(canvas);
		
		// restore the clip area
		canvas.restore();
		
		// draw joker cost indicator on top of everything
		// clamp the index to the last indicator position
		int jokerIndicatorXIndex = Math.min(JOKER_INDICATOR_PERCENT_POSITIONS.length-1, calc.getJokerCostProgress());
		float jokerIndicatorXPercent = JOKER_INDICATOR_PERCENT_POSITIONS[jokerIndicatorXIndex];
		int jokerIndicatorX = (int) ((float)getWidth() * jokerIndicatorXPercent);
		// shift left by half the width of the indicator
		int jokerIndicatorLeft = jokerIndicatorX - (mJokerIndicator.getIntrinsicWidth()/2);
		int jokerIndicatorRight = jokerIndicatorLeft + mJokerIndicator.getIntrinsicWidth();
		// The indicator is drawn at its intrinsic size, centered on its x position and aligned to
		// the bottom edge.
		int jokerIndicatorTop = getHeight() - mJokerIndicator.getIntrinsicHeight();
		mJokerIndicator.setBounds(jokerIndicatorLeft, jokerIndicatorTop, jokerIndicatorRight, getHeight());
		mJokerIndicator.draw(canvas);		
	}
}
