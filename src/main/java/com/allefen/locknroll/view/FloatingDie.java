/*
 * Draws the die that follows the finger while it is dragged. pickUpDie sizes it from the socket it
 * left and starts a 200 ms growth to 1.5 times that size, and dragPickedUpDie moves its center.
 * onDraw advances the growth before DieSocket's drawing runs, which calls the overridden
 * drawDieAndCoin at the current center and size. Touch positions arrive in screen coordinates and
 * are turned into this view's local coordinates before drawing.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

import name.belvilia.andutil.util.ALog;

public class FloatingDie extends DieSocket {
	private int mDieCenterX;
	private int mDieCenterY;
	
	private long mPickupStartTime;
	private final int PICKUP_ANIMATION_LENGTH_MS = 200;
	
	private int mInitialDieSize;
	private int mCurrentDieSize;
	private int mFinalDieSize;
	private final float DIE_SIZE_MULTIPLIER = 1.5f;
	
	public FloatingDie(Context context) {
		super(context);
	}
	
	public FloatingDie(Context context, AttributeSet attributes) {
		super (context, attributes);
	}
	
	public FloatingDie(Context context, AttributeSet attributes, int defStyle) {
		super (context, attributes, defStyle);
	}
	
	@Override
	protected void drawDieAndCoin(Canvas canvas) {
		// Centers a square of mCurrentDieSize on the stored point, so the die stays under the
		// finger as it grows.
		int left = mDieCenterX - mCurrentDieSize / 2;
		int right = left + mCurrentDieSize;
		int top = mDieCenterY - mCurrentDieSize / 2;
		int bottom = top + mCurrentDieSize;
		utils.drawDie(canvas, getCoin(), getDie(), left, top, right, bottom);
	}
	
	private void moveDieTo(int absoluteX, int absoluteY) {
		final int[] location = new int[2];
		getLocationOnScreen(location);
		// Subtracting the view's own screen origin turns raw touch coordinates into canvas
		// coordinates for drawDieAndCoin.
		mDieCenterX = absoluteX - location[0];
		mDieCenterY = absoluteY - location[1];
		invalidate();
	}
	
	private void moveDieTo(float absoluteX, float absoluteY) {
		moveDieTo((int) absoluteX, (int) absoluteY);
	}
	
	@Override
	protected void onDraw(Canvas aCanvas) {
		// update die rendering size if it's still growing to full-size
		if (mPickupStartTime > 0) {
			long now = SystemClock.uptimeMillis();
			long delta = now - mPickupStartTime;
			float deltaPercent = ((float)delta) / ((float)PICKUP_ANIMATION_LENGTH_MS);
			if (deltaPercent > 1.0f) {
				mCurrentDieSize = mFinalDieSize;
				mPickupStartTime = 0l; // growing is done
			} else {
				// Linear growth, for example from 80 to 120 px: at 100 ms, deltaPercent is 0.5,
				// giving 80 + 40 * 0.5 = 100.
				mCurrentDieSize = mInitialDieSize + (int)((mFinalDieSize - mInitialDieSize) * deltaPercent);
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}
		
		// draw the die and highlight, if appropriate
		super.onDraw(aCanvas);
	}
	
	public void pickUpDie(final DieSocket socket, final float rawX, final float rawY) {
		ALog.m(socket, rawX, rawY);
		// The smaller side of the source socket keeps the die square and no larger than where it
		// was picked up; an 80x100 socket gives 80.
		mInitialDieSize = Math.min(socket.getWidth(), socket.getHeight());
		mCurrentDieSize = mInitialDieSize;
		
		mFinalDieSize = (int)(mInitialDieSize * DIE_SIZE_MULTIPLIER);
		mPickupStartTime = SystemClock.uptimeMillis();
		moveDieTo(rawX, rawY);
	}
	
	public void dragPickedUpDie(float rawX, float rawY) {
		moveDieTo(rawX, rawY);
	}

	public void dropPickedUpDie() {
		// Only triggers a redraw; the die's size and position are left as they are.
		invalidate();
	}

}
