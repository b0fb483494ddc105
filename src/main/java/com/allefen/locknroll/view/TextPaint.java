package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import name.belvilia.andutil.fonts.FontUtil;
import name.belvilia.andutil.util.OpenGLUtil;

/**
 * A class for both fill and stroke text drawing.
 *
 */
public class TextPaint {

	private static final int DEFAULT_TEXT_SIZE = 18;
	private static final int DEFAULT_TEXT_BORDER_WIDTH_DP = 4;

	/**
	 * The paint to be used to draw the score that the player is currently on.
	 */
	public final Paint SCORE_TEXT_FILL;

	/**
	 * If non-null, this paint will also be used to draw the score that the
	 * player is currently on, but it will draw a border around the edge of
	 * the fill text.
	 */
	public Paint SCORE_TEXT_BORDER;

	private Typeface mTypeface;
	private final Context mContext;
	private final float mScale;

	/**
	 * Initializes the default text to red with no border.
	 * @param aContext The context
	 * @param aTypefaceFile The typeface to render the text with.
	 */
	public TextPaint(final Context aContext, final String aTypefaceFile) {
		// Holds the application context so this object does not keep a shorter-lived context
		// alive.
		mContext = aContext.getApplicationContext();
		mScale = OpenGLUtil.getDensityFactor(aContext);
		this.SCORE_TEXT_FILL = createTextPaint();
		this.setTextColor(Color.RED);
		this.SCORE_TEXT_FILL.setStyle(Paint.Style.FILL);
		setTypeface(aTypefaceFile);
		// Default size is 18 scaled by density, e.g. 36 at a factor of 2.
		setTextSizeScaled(DEFAULT_TEXT_SIZE);
	}

	private static final Paint createTextPaint() {
		// set up the painting
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		return paint;
	}

	/**
	 * Specifies the color of the glow to be used around the text.
	 * @param aColor The ARGB color of the glow.
	 */
	public void setGlowColor(int aColor) {
		// A radius of 10 with no offset gives an even glow, on the fill paint only.
		SCORE_TEXT_FILL.setShadowLayer(10, 0f, 0f, aColor);
	}

	/**
	 * Specifies the color of the text itself.
	 * @param aColor The ARGB color of the text itself.
	 */
	public void setTextColor(int aColor) {
		SCORE_TEXT_FILL.setColor(aColor);
	}

	/**
	 * Specifies a border color to be used
	 * @param aTextBorderColor Specified the color of the border.
	 */
	public void setBorderColor(int aTextBorderColor) {
		// Each call replaces the border paint, copying the current fill size, alignment and
		// typeface so both stay in step.
		SCORE_TEXT_BORDER = createTextPaint();
		SCORE_TEXT_BORDER.setStyle(Paint.Style.STROKE);
		SCORE_TEXT_BORDER.setTextSize(this.SCORE_TEXT_FILL.getTextSize());
		SCORE_TEXT_BORDER.setTextAlign(this.SCORE_TEXT_FILL.getTextAlign());
		// Stroke width is 4 dp scaled by density, e.g. 8 px at a factor of 2.
		SCORE_TEXT_BORDER.setStrokeWidth(DEFAULT_TEXT_BORDER_WIDTH_DP * mScale);
		SCORE_TEXT_BORDER.setColor(aTextBorderColor);
		if (mTypeface != null) {
			SCORE_TEXT_BORDER.setTypeface(mTypeface);
		}
	}

	/**
	 * Specifies the typeface to use.
	 * @param aTypefaceFilePath The typeface path to load.
	 */
	public void setTypeface(final String aTypefaceFilePath) {
		if (aTypefaceFilePath != null) {
			Typeface typefaceObject = FontUtil.getTypeFace(mContext, aTypefaceFilePath);
			setTypeface(typefaceObject);
		}
	}

	/**
	 * Sets the centralized type face to specified object.
	 * @param aTypeface The type face; null is ignored.
	 */
	public void setTypeface(final Typeface aTypeface) {
		if (aTypeface != null) {
			this.mTypeface = aTypeface;
			this.SCORE_TEXT_FILL.setTypeface(mTypeface);
			if (this.SCORE_TEXT_BORDER != null) {
				this.SCORE_TEXT_BORDER.setTypeface(mTypeface);
			}
		}
	}

	public Paint getBoundsPaint() {
		// The border paint is measured when present; both paints share size, typeface and
		// alignment.
		return (this.SCORE_TEXT_BORDER != null ? this.SCORE_TEXT_BORDER : this.SCORE_TEXT_FILL);
	}

	public float getTextSize() {
		return this.SCORE_TEXT_FILL.getTextSize();
	}

	/**
	 * The value goes to the paints unchanged; density scaling happens only in setTextSizeScaled.
	 */
	public void setTextSize(float aTextSizeSp) {
		this.SCORE_TEXT_FILL.setTextSize(aTextSizeSp);
		if (this.SCORE_TEXT_BORDER != null) {
			this.SCORE_TEXT_BORDER.setTextSize(aTextSizeSp);
		}
	}

	/**
	 * Scales the textSize parameter based on the density (i.e. dpi and resolution) of the
	 * display and sets the text size to that.
	 * @param aTextSize The size of the text.
	 */
	public void setTextSizeScaled(float aTextSize) {
		setTextSize(mScale * aTextSize);
	}

	/**
	 * @return The current alignment status of the Score Text Fill element.
	 */
	public Paint.Align getTextAlign() {
		return this.SCORE_TEXT_FILL.getTextAlign();
	}

	/**
	 * Sets both the fill element and the border element (if it is set) to have
	 * the specified alignment.
	 *  @param aAlign The desired alignment.
	 */
	public void setTextAlign(final Paint.Align aAlign) {
		this.SCORE_TEXT_FILL.setTextAlign(aAlign);
		if (this.SCORE_TEXT_BORDER != null) {
			this.SCORE_TEXT_BORDER.setTextAlign(aAlign);
		}
	}

	/**
	 * Draws the text on the screen with the correct border.
	 * @param aMessage The message to draw.
	 * @param aAlpha  A value from 0 to 255, where 255 is opaque and 0 is
	 *   transparent -- this value sets the alpha of the text itself and the
	 *    inner blurred part of the text.
	 * @param aCanvas The canvas to draw on (bitmap or view's canvas)
	 * @param aX The x value to draw the text at
	 * @param aY The y value to draw the text at
	 */
	public void drawAt(final String aMessage, final int aAlpha, final Canvas aCanvas, final float aX, final float aY) {
		// draw the border if there is one
		if (this.SCORE_TEXT_BORDER != null) {
			// The border is drawn first so the fill sits on top of it; both get the same alpha.
			this.SCORE_TEXT_BORDER.setAlpha(aAlpha);
			aCanvas.drawText(aMessage, aX, aY, this.SCORE_TEXT_BORDER);
		}
		this.SCORE_TEXT_FILL.setAlpha(aAlpha);
		aCanvas.drawText(aMessage, aX, aY, this.SCORE_TEXT_FILL);
	}

}
