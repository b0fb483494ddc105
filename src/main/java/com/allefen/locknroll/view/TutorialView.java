/*
 * Advances a tutorial one step each time a key or touch goes down, and always returns true without
 * calling super, so no key or touch event reaches the child views. It must be created with a
 * ShowTutorial context, since each constructor casts the context to that type.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.allefen.locknroll.activity.ShowTutorial;

public class TutorialView extends RelativeLayout {

	private ShowTutorial mTutorial;

    public TutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTutorial = (ShowTutorial) context;
    }

    public TutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTutorial = (ShowTutorial) context;
    }

    public TutorialView(Context context) {
        super(context);
        mTutorial = (ShowTutorial) context;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down action advances, so the matching up event of a press does not advance a
        // second step.
        int action = event.getAction(); 
        if (action == KeyEvent.ACTION_DOWN) {
        	mTutorial.nextStep();
        }
        return true;
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mTutorial.nextStep();
		}
		return true;
	}
}
