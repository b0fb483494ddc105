package com.allefen.locknroll.activity.support;

import android.content.Context;
import android.graphics.Color;

import com.allefen.locknroll.view.TextPaint;

/**
 * The text paints of the game screen, all in the game's font.
 */
public class LNRPaints {
	public static final String FONT = "fonts/DejaVuSans-Bold.ttf";

	private static final int GOLD = 0xffffd700;
	private static final int DARK_BROWN = 0xff4a2c0a;

	/** Red text with a white outline: floating score messages and power-up counters. */
	public final TextPaint mOutlinedRedScoreText;
	/** The roll button's label. */
	public final TextPaint mRollPaint;
	/** The blitz clock. */
	public final TextPaint mTimePaint;

	public LNRPaints(Context context) {
		mOutlinedRedScoreText = new TextPaint(context, FONT);
		mOutlinedRedScoreText.setBorderColor(Color.WHITE);
		mRollPaint = new TextPaint(context, FONT);
		mRollPaint.setTextColor(Color.WHITE);
		mTimePaint = new TextPaint(context, FONT);
		mTimePaint.setTextColor(Color.YELLOW);
	}

	/**
	 * White outlined in black, in every game type; gameType may be null.
	 */
	public static TextPaint getScorePaint(Context context, GameType gameType) {
		TextPaint paint = new TextPaint(context, FONT);
		paint.setTextColor(Color.WHITE);
		paint.setBorderColor(Color.BLACK);
		return paint;
	}

	/** Gold text inlaid in dark brown: the store's header. */
	public static TextPaint getGoldInlayPaint(Context context) {
		TextPaint paint = new TextPaint(context, FONT);
		paint.setTextColor(GOLD);
		paint.setBorderColor(DARK_BROWN);
		return paint;
	}
}
