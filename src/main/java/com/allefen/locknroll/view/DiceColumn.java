/*
 * A LinearLayout column whose children are all DieSocket views. setColumn registers them in dice
 * and gives each one its board point, with the column index as x and the child order as y. The
 * other methods address sockets by that same row index or forward to every registered socket, so
 * setColumn must run before them.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DiceColumn extends LinearLayout {

	public List<DieSocket> dice = new ArrayList<DieSocket>();

	public DiceColumn(final Context context) {
		super(context);
	}

	public DiceColumn(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call appends to dice without clearing it, so a second call would register every socket
	 * twice; a child that is not a DieSocket makes the cast throw.
	 */
	public void setColumn(final int columnIndex) {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			DieSocket position = (DieSocket) getChildAt(i);
			dice.add(position);
			position.setPosition(new Point(columnIndex, i));
		}
	}

	/**
	 * Only the upper bound is checked, so an index at or past the socket count is ignored and a
	 * negative one throws.
	 */
	public void setDieEnabled(final int index, boolean value) {
		if (index < dice.size()) {
			dice.get(index).setEnabled(value);
		}
	}

	/**
	 * Returns the first socket in row order that contains the point, or null if none does.
	 */
	public DieSocket getPositionAtPixelLocation(final float x, final float y) {
		for (DieSocket position : dice) {
			if (position.containsScreenPosition(x, y)) {
				return position;
			}
		}
		return null;
	}

	public void startDiceAnimation(final Animation animation) {
		for (DieSocket button : dice) {
			button.startAnimation(animation);
		}
	}

	/**
	 * The row y picks the socket to flash; a row beyond the registered sockets is skipped.
	 */
	public void flash(final int color, final int y, final Rect flashBounds, final long flashLengthMS) {
		if (dice.size() > y) {
			dice.get(y).flash(color, flashBounds, flashLengthMS);
		}
	}

	public void shakeIfJoker(final Animation shake) {
		for (DieSocket button : dice) {
			button.shakeIfJoker(shake);
		}
	}
}
