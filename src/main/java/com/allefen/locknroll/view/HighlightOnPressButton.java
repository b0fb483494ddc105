/*
 * Button that paints a highlight drawable over its whole area while it is pressed.
 * drawableStateChanged records the pressed state and invalidates only when it changes, and onDraw
 * reads that recorded state after the normal button drawing.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.allefen.locknroll.R;

import name.belvilia.andutil.util.ALog;

public class HighlightOnPressButton extends Button {
	
	private Drawable highlight;
	private boolean wasPressed;
	
	public HighlightOnPressButton(Context context) {
		super(context);
		init();
	}

	public HighlightOnPressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public HighlightOnPressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// highlight drawn over the button while it is pressed
		highlight = this.getResources().getDrawable(R.drawable.button_highlight);
	}

	@Override
	protected void drawableStateChanged() {
		ALog.m();
		super.drawableStateChanged();
		boolean isPressed = this.isPressed();
		// Comparing with the last seen state skips redraws for state changes that leave pressed
		// unchanged, such as focus.
		if (wasPressed != isPressed) {
			wasPressed = isPressed;
			invalidate();		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ALog.m();
		super.onDraw(canvas);
		if (wasPressed) {
			ALog.i("Drawing highlight.");
			// Bounds are set on each draw so the highlight matches the current view size.
			highlight.setBounds(0, 0, getWidth(), getHeight());
			highlight.draw(canvas);
		}
	}
}
