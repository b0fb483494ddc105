/*
 * An ImageView that lays a white highlight over each region of its image that matches an
 * arrangement the current game has completed. Region bounds are stored in the image's native
 * 322x57 pixel space and scaled to the view's size on each draw. The game comes from the hosting
 * AbstractGameViewActivity, and the highlight painter comes from the LNRApp application. onDraw
 * reads mPlayGame with no null check, so the view can only be drawn inside such an activity.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Pattern.Arrangement;
import com.allefen.locknroll.view.support.DieRenderUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ComboBar extends ImageView {

	/**
	 * Native size of the bar image; onDraw divides the view size by these to scale the bounds
	 * below.
	 */
	private static final int NATIVE_HEIGHT = 57;
	private static final int NATIVE_WIDTH = 322;

	private final Map<Arrangement, Rect> mBoundsByArrangement = new HashMap<Arrangement, Rect>();
	protected AbstractGameViewActivity mPlayGame;
	protected DieRenderUtils mUtils;

	public ComboBar(final Context aContext) {
		super(aContext);
		// Seven side-by-side cells from x 8 to 313, each spanning y 5 to 50; all three
		// constructors fill this same table before init.
		mBoundsByArrangement.put(Arrangement.HORIZONTAL, new Rect(8, 5, 53, 50));
		mBoundsByArrangement.put(Arrangement.VERTICAL, new Rect(53, 5, 96, 50));
		mBoundsByArrangement.put(Arrangement.DIAGONAL, new Rect(96, 5, 139, 50));
		mBoundsByArrangement.put(Arrangement.TOP_LEFT_QUADRANT, new Rect(139, 5, 183, 50));
		mBoundsByArrangement.put(Arrangement.LOWER_LEFT_QUADRANT, new Rect(183, 5, 226, 50));
		mBoundsByArrangement.put(Arrangement.TOP_RIGHT_QUADRANT, new Rect(226, 5, 270, 50));
		mBoundsByArrangement.put(Arrangement.LOWER_RIGHT_QUADRANT, new Rect(270, 5, 313, 50));
		init(aContext);
	}

	public ComboBar(final Context aContext, final AttributeSet aAttrs) {
		super(aContext, aAttrs);
		mBoundsByArrangement.put(Arrangement.HORIZONTAL, new Rect(8, 5, 53, 50));
		mBoundsByArrangement.put(Arrangement.VERTICAL, new Rect(53, 5, 96, 50));
		mBoundsByArrangement.put(Arrangement.DIAGONAL, new Rect(96, 5, 139, 50));
		mBoundsByArrangement.put(Arrangement.TOP_LEFT_QUADRANT, new Rect(139, 5, 183, 50));
		mBoundsByArrangement.put(Arrangement.LOWER_LEFT_QUADRANT, new Rect(183, 5, 226, 50));
		mBoundsByArrangement.put(Arrangement.TOP_RIGHT_QUADRANT, new Rect(226, 5, 270, 50));
		mBoundsByArrangement.put(Arrangement.LOWER_RIGHT_QUADRANT, new Rect(270, 5, 313, 50));
		init(aContext);
	}

	public ComboBar(final Context aContext, final AttributeSet aAttrs, final int aDefStyle) {
		super(aContext, aAttrs, aDefStyle);
		mBoundsByArrangement.put(Arrangement.HORIZONTAL, new Rect(8, 5, 53, 50));
		mBoundsByArrangement.put(Arrangement.VERTICAL, new Rect(53, 5, 96, 50));
		mBoundsByArrangement.put(Arrangement.DIAGONAL, new Rect(96, 5, 139, 50));
		mBoundsByArrangement.put(Arrangement.TOP_LEFT_QUADRANT, new Rect(139, 5, 183, 50));
		mBoundsByArrangement.put(Arrangement.LOWER_LEFT_QUADRANT, new Rect(183, 5, 226, 50));
		mBoundsByArrangement.put(Arrangement.TOP_RIGHT_QUADRANT, new Rect(226, 5, 270, 50));
		mBoundsByArrangement.put(Arrangement.LOWER_RIGHT_QUADRANT, new Rect(270, 5, 313, 50));
		init(aContext);
	}

	private void init(final Context context) {
		// Left null under any other context.
		if (context instanceof AbstractGameViewActivity) {
			mPlayGame = (AbstractGameViewActivity) context;
		}
		// The application context must be an LNRApp, otherwise this cast throws.
		LNRApp app = (LNRApp) context.getApplicationContext();
		mUtils = app.getDieRenderUtils();
	}

	@Override
	protected void onDraw(final Canvas aCanvas) {
		super.onDraw(aCanvas);

		// E.g. a 644x114 view gives scales 2 and 2, so HORIZONTAL (8,5,53,50) is highlighted at
		// (16,10,106,100).
		float widthScale = (float) getWidth() / NATIVE_WIDTH;
		float heightScale = (float) getHeight() / NATIVE_HEIGHT;

		Set<Arrangement> arrangements = mPlayGame.mGame.getCompletedArrangements();
		for (Arrangement arrangement : arrangements) {
			// Every arrangement the game reports needs an entry here, since the bounds are used
			// without a null check.
			Rect bounds = mBoundsByArrangement.get(arrangement);
			// Each scaled edge is truncated to int by the casts.
			mUtils.drawHighlight(aCanvas, Color.WHITE, 128, (int) (bounds.left * widthScale), (int) (bounds.top
					* heightScale), (int) (bounds.right * widthScale), (int) (bounds.bottom * heightScale));
		}
	}
}
