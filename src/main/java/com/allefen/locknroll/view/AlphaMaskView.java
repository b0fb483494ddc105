/*
 * Draws a graphic resource shown only through the alpha channel of a second resource. Both ids
 * must be set before the first layout pass, because the one-shot layout listener reads them then.
 * It scales the mask to the view, turns it into an ALPHA_8 bitmap, and loads the graphic into a
 * clamped BitmapShader on the shared paint. onDraw then paints the mask bitmap with that paint, so
 * the graphic appears only where the mask has alpha. onDraw uses mMask and the paint's shader, so
 * it relies on that listener having already run.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import name.belvilia.andutil.util.BitmapLoader;

public class AlphaMaskView extends View {

	private int mAlphaDataDrawableId;
	private Bitmap mMask;
	private final Paint mPaint;
	private Matrix mShaderMatrix = new Matrix();
	private Bitmap mTargetBitmap;
	private int mGraphicDataDrawableId;

	public AlphaMaskView(Context context) {
		super(context);
		mPaint = new Paint();
	}

	public AlphaMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
	}

	public AlphaMaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}

	public void setGraphicDataDrawableId(int aGraphicDataDrawableId) {
		mGraphicDataDrawableId = aGraphicDataDrawableId;
	}

	public void setAlphaDataDrawableId(int aAlphaDataDrawableId) {
		mAlphaDataDrawableId = aAlphaDataDrawableId;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int maskWidth = mMask.getWidth();
		int maskHeight = mMask.getHeight();
		// Scales that stretch the mask to fill the view, e.g. view 200x100 with mask 100x50 gives
		// 2 and 2.
		float maskXScale = (float) viewWidth / (float) maskWidth;
		float maskYScale = (float) viewHeight / (float) maskHeight;

		// Integer division before widening: for a 201-wide view the centre is 100, and 50*2.01 is
		// 100.5, so x comes out as -0.5, not 0.
		float maskX = viewWidth / 2;
		float maskY = viewHeight / 2;
		float w = (float) mMask.getWidth() / 2;
		float h = (float) mMask.getHeight() / 2;

		float x = maskX - (w * maskXScale);
		float y = maskY - (h * maskYScale);

		// The inverse of the canvas transform below (scale by 1/scale after translating by -x,-y),
		// so the graphic stays in plain view pixels while only the mask is scaled and moved.
		mShaderMatrix.setScale(1f / maskXScale, 1f / maskYScale);
		mShaderMatrix.preTranslate(-x, -y);

		mPaint.getShader().setLocalMatrix(mShaderMatrix);

		canvas.translate(x, y);
		canvas.scale(maskXScale, maskYScale);
		canvas.drawBitmap(mMask, 0, 0, mPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Runs once after layout, when getWidth and getHeight are real; it removes itself, so
			// later resizes do not rebuild the mask or shader.
			public void onGlobalLayout() {
				mMask = getAlphaMask();
				createShader();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	private void createShader() {
		mTargetBitmap = createBitmap();

		Shader targetShader = createShader(mTargetBitmap);
		mPaint.setShader(targetShader);
	}

	private static Shader createShader(final Bitmap bitmap) {
		return new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
	}

	private Bitmap createBitmap() {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		return BitmapLoader.fitInsideDestinationPreservingAspect(getContext().getResources(), mGraphicDataDrawableId,
				getWidth(), getHeight(), null);
	}

	private Bitmap getAlphaMask() {
		Bitmap src = BitmapLoader.fitInsideDestinationPreservingAspect(getContext().getResources(), mAlphaDataDrawableId,
				getWidth(), getHeight(), null);
		// Drawing the loaded bitmap into an ALPHA_8 bitmap keeps only its alpha; the source is
		// recycled once copied.
		Bitmap alpha = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(alpha);
		canvas.drawBitmap(src, 0, 0, null);
		src.recycle();
		return alpha;
	}
}
