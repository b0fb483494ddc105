/*
 * Image view for a single die: whichever constructor runs, it takes the shared die render helper
 * from its hosting game activity, asks it for a new layered drawable and shows that drawable.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.view.support.DieRenderUtils;

public class DieRenderer extends ImageView {
	protected LayerDrawable dieDrawable;
	protected DieRenderUtils utils;
	
	public DieRenderer(Context context) {
		super(context);
		init(context);
	}

	public DieRenderer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public DieRenderer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	
	private void init(Context context) {
		// The view may only be created inside PlayGame; any other context makes this cast throw.
		PlayGame playGame = (PlayGame) context;
		utils = playGame.getDieRenderUtils();
		dieDrawable = utils.createDieDrawable();
		setImageDrawable(dieDrawable);
	}
}
