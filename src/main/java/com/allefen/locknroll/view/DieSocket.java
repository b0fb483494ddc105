package com.allefen.locknroll.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Die;
import com.allefen.locknroll.view.support.DieRenderUtils;

import name.belvilia.andutil.util.ALog;

/**
 * A die cell on the board (or a fixed sample die) that draws its die and coin, can flash a fading
 * highlight, and turns touches into pick-up, drag and drop calls on the game activity.
 */
public class DieSocket extends View implements GamePollingView {
	
	protected AbstractGameViewActivity mPlayGame;
	
	public Point mBoardLocation;
	/**
	 * Set only from the dieValue layout attribute; when present it wins over any board or floating
	 * die.
	 */
	private Die mFixedDie;
	
	// optional timed highlight during the next drawing process
	private int mFlashColor;
	/**
	 * Flash state is active while mFlashStartTime is above zero; onDraw resets it to 0 once the
	 * flash length has passed.
	 */
	private long mFlashLengthMS;
	private long mFlashStartTime;

	protected DieRenderUtils utils;
	
	public DieSocket(Context context) {
		super (context);
		init (context, null);
	}
	
	public DieSocket(Context context, AttributeSet attributes) {
		super (context, attributes);
		init (context, attributes);
	}
	
	public DieSocket(Context context, AttributeSet attributes, int defStyle) {
		super (context, attributes, defStyle);
		init (context, attributes);
	}
	
	public void setPosition(Point boardLocation) {
		this.mBoardLocation = boardLocation;
	}
	
	/**
	 * Edges count as inside. A disabled socket never contains any point.
	 */
	public boolean containsScreenPosition(float rawX, float rawY) {
		boolean containsPoint = false;
		if (isEnabled()) {
			int[] location = new int[2];
			getLocationOnScreen(location);
			int width = getWidth();
			int height = getHeight();
			// O/S: top left is (0,0)
			int rawLeft = location[0];
			int rawRight = rawLeft + width;
			int rawTop = location[1];
			int rawBottom = rawTop + height;
			containsPoint = rawLeft <= rawX && rawRight >= rawX && 	rawTop <= rawY && rawBottom >= rawY;
		}
		return containsPoint;
	}
	
	private void init(Context context, AttributeSet attributes) {
		// Needed so onDraw runs for this plain View.
		setWillNotDraw(false);
		if (attributes != null) {
			final TypedArray styledAttributes = context.obtainStyledAttributes(attributes, R.styleable.DieSocket);
			if (styledAttributes.hasValue(R.styleable.DieSocket_dieValue)) {
				mFixedDie = new Die();
				mFixedDie.value = styledAttributes.getInt(R.styleable.DieSocket_dieValue, 0);
				String dieColorString = styledAttributes.getString(R.styleable.DieSocket_dieColor);
				if (dieColorString != null) {
					// Die.Color.valueOf throws IllegalArgumentException if the trimmed,
					// upper-cased name matches no constant.
					mFixedDie.color = Die.Color.valueOf(dieColorString.toUpperCase().trim());
				}
			}
			styledAttributes.recycle();
		}
		// mPlayGame stays null for other contexts. Then only sockets with a fixed die and no board
		// location avoid touching it in getDie and getCoin.
		if (context instanceof AbstractGameViewActivity)
			mPlayGame = (AbstractGameViewActivity)context;

		// DieRenderUtils is provided by the application
		LNRApp gameApp = (LNRApp) context.getApplicationContext();
		// Throws ClassCastException if the application is not an LNRApp.
		utils = gameApp.getDieRenderUtils();
	}
	
	/**
	 * Flashes a highlight over the die for the given length of time, recording the union of the flash area within the provided rectangle.
	 * 
	 * @param color highlight color
	 * @param unionRectangle rectangle extended to include this socket's window area
	 * @param flashLengthMS how long the flash lasts
	 */
	public void flash(int color, Rect unionRectangle, long flashLengthMS) {
		// Window coordinates, so sockets in different parents can be merged into one rectangle.
		final int[] location = new int[2];
		getLocationInWindow(location);
		int left = location[0];
		int top = location[1];
		int right = left + getWidth();
		int bottom = top + getHeight();
		unionRectangle.union(left, top, right, bottom);
		mFlashLengthMS = flashLengthMS;
		mFlashColor = color;
		mFlashStartTime = SystemClock.uptimeMillis();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isEnabled()) {
			drawDieAndCoin(canvas);
			// The flash ends only on the first draw after it expires, so the last drawn frame may
			// be slightly past full length.
			if (mFlashStartTime > 0) {
				long now = SystemClock.uptimeMillis();
				long delta = now - mFlashStartTime;
				// Example: a 400 ms flash drawn at 100 ms gives 0.25 and alpha 127; at 300 ms it
				// gives 0.75 and alpha 128.
				float deltaPercent = ((float)delta) / ((float)mFlashLengthMS);
				if (deltaPercent > 1.0f) {
					mFlashStartTime = 0l; // flashing is done
				} else {
					// fade in during the first half, fade out during the second
					int alpha;
					if (deltaPercent <= 0.5f) {
						float ascendingPercent = deltaPercent / 0.5f;
						alpha = (int)(ascendingPercent * 255);
					} else {
						float descendingPercent = (deltaPercent - 0.5f) / 0.5f;
						alpha = 255 - (int)(descendingPercent * 255);
					}
					drawHighlight(canvas, mFlashColor, alpha);
					// Keeps frames coming until the flash expires.
					ViewCompat.postInvalidateOnAnimation(this);
				}
			}
		} else {
			// we are disabled, draw a dark highlight	
			drawHighlight(canvas, 0xff000000, 200);
		}
		
	}

	protected void drawDieAndCoin(Canvas canvas) {
		// render die present
		utils.drawDieInView(canvas, getCoin(), getDie(), 0, 0, getWidth(), getHeight());
	}
	
	protected boolean getCoin() {
		return mBoardLocation != null ? mPlayGame.mGame.hasCoin(mBoardLocation) : false;
	}
	
	/**
	 * Source order: fixed die, then the board cell, then the game's floating die when there is no
	 * board location.
	 */
	protected Die getDie() {
		Die die;
		if (mFixedDie != null) {
			die = mFixedDie;
		} else if (mBoardLocation != null) {
			die = mPlayGame.mGame.getDie(mBoardLocation);
		} else {
			die = mPlayGame.mGame.getFloatingDie();
		}
		return die;
	}

	private void drawHighlight(Canvas canvas, int color, int alpha) {
		utils.drawHighlight(canvas, color, alpha, 0, 0, getWidth(), getHeight());
	}
	
	public void shakeIfJoker(Animation shake) {
		Die die = getDie();
		if (die != null && die.isJoker()) {
			startAnimation(shake);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean eventDealtWith;
		// Sockets with no board location, such as fixed or floating dice, fall through to default
		// View handling.
		if (isEnabled() && mBoardLocation != null) {
			
			// Raw screen coordinates, because the drag continues outside this view.
			float x = event.getRawX();
			float y = event.getRawY();
			int action = event.getAction() ;
			
			ALog.i("x = " + x + ", y = " + y + ", action = " + action);
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// start dragging the die
				mPlayGame.pickUpDie(this, x, y);
				eventDealtWith = true;
				break;
			case MotionEvent.ACTION_UP:
				// end dragging the die, possibly replacing it in the socket
				mPlayGame.dropPickedUpDie(x, y);
				eventDealtWith = true;
				break;
			case MotionEvent.ACTION_MOVE:
				mPlayGame.dragPickedUpDie(x, y);
				eventDealtWith = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				// the gesture was taken away: no socket lies at NaN, so the die goes back
				mPlayGame.dropPickedUpDie(Float.NaN, Float.NaN);
				eventDealtWith = true;
				break;
			// Other actions land here and are reported as unhandled.
			default:
				eventDealtWith = false;
			}
		} else {
			eventDealtWith = super.onTouchEvent(event);
		}
		return eventDealtWith;
	}

}
