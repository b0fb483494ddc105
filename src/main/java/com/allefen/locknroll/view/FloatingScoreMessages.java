package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.locknroll.model.Pattern;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import name.belvilia.andutil.util.ALog;

/**
 * Overlay of score texts that drift upward and fade. Messages are removed on expiry, and redraws
 * stop once the list is empty.
 */
public class FloatingScoreMessages extends View {
	
	/**
	 * LinkedList so that expired entries can be removed cheaply through the iterator while walking
	 * the list.
	 */
	private final List<FloatingMessage> mMessages = new LinkedList<FloatingMessage>();
	
	private final TimeTracker mTimeTracker = new TimeTracker();

	public FloatingScoreMessages(Context context) {
		super(context);
		init(context);
	}
	
	public FloatingScoreMessages(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context) {
		setWillNotDraw(false);
	}
	
	private static class FloatingMessage {
		private final String mMessage;
		private final float mX;
		private float mY;
		private long mRemainingTimeMs;
		private int mAlpha = 255;
		private final TextPaint mPaint; 
		
		public FloatingMessage (String aMessage, float aX, float aY, long aRemainingTimeMs, TextPaint aPaint) {
			mMessage = aMessage;
			mX = aX;
			mY = aY;
			mRemainingTimeMs = aRemainingTimeMs;
			mPaint = aPaint; 
		}
		
		public void draw(Canvas aCanvas) {
			mPaint.drawAt(mMessage, mAlpha, aCanvas, mX, mY); 
		}
	}
	
	private void updateMessageRemainingTimes() {
		long timeElapsedMillis = mTimeTracker.getDeltaMs();
		ListIterator<FloatingMessage> messagesThatHaveNotFadedOutYet = mMessages.listIterator();
		while (messagesThatHaveNotFadedOutYet.hasNext()) {
			FloatingMessage curMessage = messagesThatHaveNotFadedOutYet.next();
			// float upward and fade out over time
			curMessage.mY -= timeElapsedMillis / 10;
			curMessage.mAlpha -= timeElapsedMillis / 10;
			curMessage.mRemainingTimeMs -= timeElapsedMillis;
			// A message ends when its lifetime runs out or alpha drops below zero, which takes
			// about 2.56 s, whichever comes first.
			if (curMessage.mRemainingTimeMs <= 0 || curMessage.mAlpha < 0) {
				messagesThatHaveNotFadedOutYet.remove();
			}
		}
	}
	
	public void displayTemporaryTextMessage(Pattern pattern, Rect flashBounds, long flashLengthMS, TextPaint aPaint) {
		ALog.m();
		String message = getContext().getString(pattern.getDescription());
		message = message.toUpperCase();
		// The score suffix is shown only for positive counts.
		if (pattern.getScoreTowardScoreCount() > 0) {
			message += " +" + pattern.getScoreTowardScoreCount();
		}
		displayTemporaryTextMessage(message, flashBounds, flashLengthMS, aPaint);
	}
	
	/**
	 * Shows a message centered on the flash location that floats upward and fades out.
	 * @param message what to show to the user
	 * @param flashBounds what area of the screen should be considered as the flash location
	 * @param flashLengthMS how long should the message last?
	 * @param aPaint what to paint with
	 */
	public void displayTemporaryTextMessage(String message, Rect flashBounds, long flashLengthMS, TextPaint aPaint) {
		ALog.m();
		if (message != null) {
			updateMessageRemainingTimes();
			final int[] location = new int[2];
			getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			if (flashBounds == null) {
				// The middle of the view, in window coordinates like a caller's Rect. Top and
				// bottom are swapped here, but only centerX and centerY are read.
				flashBounds = new Rect(left, top + getHeight(), left + getWidth(), top);
			}
			// This shifts the caller's Rect in place into this view's coordinates.
			flashBounds.offset(-left, -top);
			Rect textRect = new Rect();
			aPaint.getBoundsPaint().getTextBounds(message, 0, message.length(), textRect);
			int halfTextWidth = textRect.width() / 2; 
			int halfTextHeight = textRect.height() / 2;
			int flashCenterX = flashBounds.centerX();
			int flashCenterY = flashBounds.centerY();
			int preferredTextLeft = flashCenterX - halfTextWidth;
			int preferredTextTop = flashCenterY - halfTextHeight;
			textRect.offsetTo(preferredTextLeft, preferredTextTop);
			textRect.right = textRect.left + textRect.width();
			// keep the text horizontally within the view
			if (textRect.left < 0) {
				textRect.offsetTo(0, textRect.top);
			} else if (textRect.right > getWidth()) {
				textRect.offsetTo(getWidth() - textRect.width(), textRect.top);
			}
			// Lifetime is three times the flash. Example: a 500 ms flash lasts 1500 ms unless
			// alpha runs out first.
			FloatingMessage newMessage = new FloatingMessage(message, textRect.exactCenterX(), textRect.exactCenterY(), 3 * flashLengthMS, aPaint);
			mMessages.add(newMessage);
			setWillNotDraw(false);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ALog.m();
		super.onDraw(canvas);
		updateMessageRemainingTimes();
		for (FloatingMessage curMessage : mMessages) {
			curMessage.draw(canvas);
		}
		if (!mMessages.isEmpty()) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
