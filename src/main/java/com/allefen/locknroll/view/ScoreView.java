package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.locknroll.R;

public class ScoreView extends View {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = ScoreView.class.getSimpleName();
	private static final int TIME_TO_REACH_SCORE_MS = 500;

	public TextPaint mPaints;
	private String mTextLabel;
	private final TimeTracker mTracker;
	private int mAnimationDurationMs;

	/**
	 * If non-null, this is text that should be displayed. It is displayed in lieu
	 * of the score, mChallengedScore, and mDisplayedTotal.
	 */
	private String mText;
	private boolean mAnimateCountingUp;
	private boolean mIsSet;
	private boolean mFadeOut;
	private boolean mPercentagePaddingSet;
	private float mLeftPercentagePadding;
	private float mRightPercentagePadding;
	private float mTopPercentagePadding;
	private float mBottomPercentagePadding;
	private long mScoreAnimatingTo;
	private long mScoreAnimatingFrom;
	private Long mChallengedScore;
	private Long mDisplayedTotal;
	private boolean mIsTime;

	private final Rect textBounds;

	public ScoreView(Context aContext) {
		super(aContext);
		mAnimateCountingUp = true;
		mTracker = new TimeTracker();
		mAnimationDurationMs = TIME_TO_REACH_SCORE_MS;
		this.textBounds = new Rect();
		init(aContext);
	}

	public ScoreView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
		mAnimateCountingUp = true;
		mTracker = new TimeTracker();
		mAnimationDurationMs = TIME_TO_REACH_SCORE_MS;
		this.textBounds = new Rect();
		init(aContext);
	}

	public ScoreView(Context aContext, AttributeSet aAttrs, int aDefStyle) {
		super(aContext, aAttrs, aDefStyle);
		mAnimateCountingUp = true;
		mTracker = new TimeTracker();
		mAnimationDurationMs = TIME_TO_REACH_SCORE_MS;
		this.textBounds = new Rect();
		init(aContext);
	}

	private void init(Context aContext) {
		setWillNotDraw(false);
	}

	public void setPaints(TextPaint aPaints) {
		this.mPaints = aPaints;
	}

	public void setFadeOut(boolean aFadeOut) {
		this.mFadeOut = aFadeOut;
	}

	private String formatValue(Long aValue, String aPrefix) {
		String result;
		if (aValue == null) {
			result = "";
		}
		else {
			// if aPrefix is null, then that's the same as ""
			String prefix = aPrefix == null ? "" : aPrefix;
			// if we're time, make it like (minutes:seconds)
			if (!mIsTime) {
				result = prefix + aValue;
			} else {
				long minutes = aValue / 60;
				// Example: 125 gives 2 minutes and 5 seconds, shown as "2:05".
				long seconds = aValue - 60L * minutes;
				result = prefix + minutes + ":" + String.format("%02d", seconds);	
			}
		}
		return result;
	}

	public void setIsTime(boolean aIsTime) {
		mIsTime = aIsTime;
	}

	/**
	 * @return boolean - True if both are not set, or if both are the same, false otherwise
	 */
	private static boolean sameNullityOrEquals(Long a, Long b) {
		// The identity check covers the case where both are null.
		return a == b ? true : (a == null || b == null ? false : a.equals(b));
	}

	/**
	 * Forces the value and text to recalculate on the next update.
	 */
	public void recycle() {
		this.mIsSet = false;
	}

	public void setAnimationDurationMs(int aAnimationDurationMs) {
		this.mAnimationDurationMs = aAnimationDurationMs;
	}

	public void setAnimateCountingUp(boolean aAnimateCountingUp) {
		this.mAnimateCountingUp = aAnimateCountingUp;
	}

	public void setTextLabel(String aText) {
		mTextLabel = aText;
		invalidate();
	}

	public void setTextValue(String aText) {
		mText = aText;
		// A null text clears the set state, so nothing draws until a score is given.
		mIsSet = aText != null;
		mTracker.reset();
		invalidate();
	}

	public void setScoreValue(long aScore, Long aChallengedScore, Long aDisplayedTotal) {
		// only animate if there's something to do
		if (!this.mIsSet ||
				mText != null ||
				aScore != mScoreAnimatingTo ||
				!sameNullityOrEquals(aChallengedScore, mChallengedScore) ||
				!sameNullityOrEquals(aDisplayedTotal, mDisplayedTotal)) {
			mText = null;
			mChallengedScore = aChallengedScore;
			// Read the currently shown value before mScoreAnimatingTo is overwritten, so a new
			// animation starts from what is on screen, even mid-animation.
			mScoreAnimatingFrom = getScoreDisplayValue();
			mScoreAnimatingTo = aScore;
			mDisplayedTotal = aDisplayedTotal;
			mIsSet = true;
			mTracker.reset();
			// draw the score
			invalidate();
		}
	}

	private Long getScoreDisplayValue() {
		final Long displayValue;
		// Only upward changes animate; a lower target shows at once. Example: from 40 to 100 at
		// progress 0.5 shows 40 + 60 * 0.5 = 70.
		if (!mAnimateCountingUp || mScoreAnimatingTo < mScoreAnimatingFrom) {
			displayValue = mScoreAnimatingTo;
		} else {
			long delta = (long)((mScoreAnimatingTo - mScoreAnimatingFrom) * mTracker.getProgress(mAnimationDurationMs));
			displayValue = mScoreAnimatingFrom + delta;
		}
		return displayValue;
	}

	@Override
	protected void onDraw(Canvas aCanvas) {
		super.onDraw(aCanvas);

		int height = getHeight();
		int width = getWidth();

		// Padding is recomputed from the current size on every draw, e.g. 0.1 of a 300 px width
		// gives 30 px.
		if (mPercentagePaddingSet) {
			setPadding(
					(int)(mLeftPercentagePadding * width),
					(int)(mTopPercentagePadding * height),
					(int)(mRightPercentagePadding * width),
					(int)(mBottomPercentagePadding * height));
		}

		width -= getPaddingLeft();
		width -= getPaddingRight();

		height -= getPaddingTop();
		height -= getPaddingBottom();

		// Nothing is drawn until paints are set, the inner area is non-zero and a text or score
		// has been set.
		if (mPaints != null && width != 0 && height != 0 && mIsSet) {
			float animationProgress = mTracker.getProgress(mAnimationDurationMs);
			// if we're done, and we should be fading -- just don't draw!
			if (mFadeOut && animationProgress >= 1) {
				return;
			}

			// the font alpha is based on how close we're getting
			// to the ending
			int alphaToUse = 255;
			if (mFadeOut) {
				// alpha value (0 to 255) depending on how close to the end we are
				alphaToUse = alphaToUse - (int)(255 * mTracker.getProgress(mAnimationDurationMs));
			}

			String str;
			if (mText != null) {
				str = mText;
			} else {
				Long score = getScoreDisplayValue();
				StringBuilder sb = new StringBuilder();
				sb.append(formatValue(score, null));
				sb.append(formatValue(mChallengedScore, getContext().getString(R.string.play_game_activity_versus_abbreviation)));
				sb.append(formatValue(mDisplayedTotal, getContext().getString(R.string.play_game_activity_out_of_total_abbreviation)));
				str = sb.toString();
			}

			// if we have a text label -- we want to size the text for that -- the score is
			// just going to be rendered over top of it (regardless of what the width of what's
			// on the end of the label is)
			if (mTextLabel != null) {
				// Size for label plus value so both fit on one line; the label is drawn
				// left-aligned and the value with the paint's own alignment on the same baseline.
				sizeText(aCanvas, width, height, mTextLabel + str);
				drawText(aCanvas, width, height, alphaToUse, mTextLabel, Paint.Align.LEFT);
			}
			else {
				sizeText(aCanvas, width, height, str);
			}
			// now draw and post invalidate in a moment to animate some more!
			Paint.Align align = mPaints.getTextAlign();
			drawText(aCanvas, width, height, alphaToUse, str, align);

			// if we're out of time, we're fading out, don't post again!
			if (animationProgress < 1 || !mFadeOut) {
				// Without fade-out this posts a redraw every frame for as long as the view is set.
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
	}

	private void sizeText(Canvas aCanvas, int width, int height, String str) {
		// only do this if we need to -- we will shrink the font until it
		// looks good or is almost 0
		mPaints.getBoundsPaint().getTextBounds(str, 0, str.length(), textBounds);
		// Shrinks one unit at a time until the text fits or the size reaches 1. Size is never
		// increased here, so it stays at the smallest size reached.
		while (textBounds.width() > width || textBounds.height() > height) {
			float textSize = mPaints.getTextSize();
			if (textSize > 1) {
				mPaints.setTextSize(textSize - 1);
				mPaints.getBoundsPaint().getTextBounds(str, 0, str.length(), textBounds);
			}
			else {
				break;
			}
		}
	}

	private void drawText(Canvas aCanvas, int width, int height, int alphaToUse, String aText, Paint.Align aAlign) {
		mPaints.getBoundsPaint().getTextBounds(aText, 0, aText.length(), textBounds);
		int x;
		int y;
		if (Paint.Align.CENTER == aAlign) {
			x = getPaddingLeft() + (width / 2);
			// Baseline at the vertical centre plus half the text height, so the text sits roughly
			// centred.
			y = getPaddingTop() + (height / 2) + textBounds.height() / 2;
		}
		else if (Paint.Align.LEFT == aAlign) {

			x = getPaddingLeft();
			y = getPaddingTop() + (height / 2) + textBounds.height() / 2;
		}
		else {
			// Uses the full view width because the width parameter already has the padding
			// removed.
			x = getWidth() - getPaddingRight();
			y = getPaddingTop() + (height / 2) + textBounds.height() / 2;
		}
		Paint.Align currentAlign = mPaints.getTextAlign();
		mPaints.setTextAlign(aAlign);
		mPaints.drawAt(aText, alphaToUse, aCanvas, x, y);
		// Restore the alignment so the label's LEFT alignment does not carry over to the value.
		mPaints.setTextAlign(currentAlign);
	}

	public void setPercentagePadding(final float aLeftPercentagePadding, final float aTopPercentagePadding,
			final float aRightPercentagePadding, final float aBottomPercentagePadding) {
		mPercentagePaddingSet = true;
		mLeftPercentagePadding = aLeftPercentagePadding;
		mRightPercentagePadding = aRightPercentagePadding;
		mTopPercentagePadding = aTopPercentagePadding;
		mBottomPercentagePadding = aBottomPercentagePadding;
	}

}
