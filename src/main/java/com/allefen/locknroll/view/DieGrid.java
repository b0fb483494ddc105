/*
 * Board-level layout that ties the DiceColumn children and the two joker sockets to board
 * coordinates. setup must run first: it fills mColumns in child order, places the jokers on the
 * joker tray row, and disables sockets outside the playing area. To find that area it builds a
 * throwaway Game for the current game type. After that, hit tests check the columns and then the
 * jokers; flash and the shake methods hand work to the columns by board point.
 */
package com.allefen.locknroll.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.AbstractGameViewActivity;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Board;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.Pattern;
import com.allefen.locknroll.model.UIEvents;

import java.util.List;

public class DieGrid extends LinearLayout {

	/**
	 * Indexed by board column and filled by setup; slots stay null if the layout has fewer
	 * DiceColumn children than Board.COLS.
	 */
	private final DiceColumn[] mColumns = new DiceColumn[Board.COLS];
	private DieSocket mFirstJoker;
	private AbstractGameViewActivity mPlayGame;
	private DieSocket mSecondJoker;

	public DieGrid(final Context context) {
		super(context);
	}

	public DieGrid(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(final Context context) {
		mPlayGame = (AbstractGameViewActivity) context;

		int colIndex = 0;

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Children that are not DiceColumn are skipped without using an index; more than
			// Board.COLS columns would overrun the array.
			if (child instanceof DiceColumn) {
				DiceColumn col = (DiceColumn) child;
				mColumns[colIndex] = col;
				col.setColumn(colIndex);

				// Blitz Mode -- HIDE first column!
				if (((LNRApp) context.getApplicationContext()).getGameType().isBlitzMode() && colIndex == 0) {
					// The hidden column is still registered and numbered, so board x values stay
					// the same in blitz mode.
					col.setVisibility(View.GONE);
				}

				++colIndex;
			}
		}

		// Looked up in the whole activity, not only inside this grid; a missing id leaves the
		// field null, and every later use checks for that.
		mFirstJoker = (DieSocket) mPlayGame.findViewById(R.id.play_game_first_joker);
		if (mFirstJoker != null) {
			mFirstJoker.setPosition(new Point(0, Board.JOKER_TRAY_ROW_INDEX));
		}
		mSecondJoker = (DieSocket) mPlayGame.findViewById(R.id.play_game_second_joker);
		if (mSecondJoker != null) {
			mSecondJoker.setPosition(new Point(1, Board.JOKER_TRAY_ROW_INDEX));
		}

		// Spots that the board leaves out of its playing area (double lock and blitz) take no die.
		List<Point> playingArea = new Game(new UIEvents(),
				((LNRApp) context.getApplicationContext()).getGameType(), null, 0L, null, null).mBoard.getPlayingAreaPoints();
		// Columns before NORMAL_COLS_START_INDEX are never disabled; a socket's y matches its
		// index in dice because setColumn numbered them in child order.
		for (int x = Board.NORMAL_COLS_START_INDEX; x < colIndex; x++) {
			for (DieSocket socket : mColumns[x].dice) {
				if (!playingArea.contains(socket.mBoardLocation)) {
					mColumns[x].setDieEnabled(socket.mBoardLocation.y, false);
				}
			}
		}
	}

	public DieSocket getFirstSocket() {
		DieSocket result = null;
		// The array length is the constant Board.COLS, so this only guards a zero-column board; an
		// empty column 0 makes get(0) throw.
		if (mColumns.length != 0) {
			DiceColumn col = mColumns[0];
			result = col.dice.get(0);
		}
		return result;
	}

	public DieSocket getPositionAtPixelLocation(final float x, final float y) {
		for (DiceColumn col : mColumns) {
			DieSocket position = col.getPositionAtPixelLocation(x, y);
			if (position != null) {
				return position;
			}
		}
		// Board columns are searched before the jokers, so the first match found among the columns
		// wins.
		if ((mFirstJoker != null && mFirstJoker.containsScreenPosition(x, y))) {
			return mFirstJoker;
		}
		if ((mSecondJoker != null && mSecondJoker.containsScreenPosition(x, y))) {
			return mSecondJoker;
		}
		return null;
	}

	public Rect flash(final Pattern pattern, final long flashLengthMS) {
		Rect result = null;
		// Returns null unless the pattern is both newly created and complete; otherwise the same
		// Rect is passed to each flashed socket.
		if (pattern != null && pattern.isJustCreated() && !pattern.isIncomplete()) {
			// Newly completed pattern: magenta when clearing, green when it counts toward the score.
			result = new Rect();
			final int color;
			if (pattern.isClearing()) {
				color = Color.MAGENTA;
			} else {
				// A non-clearing pattern that adds nothing to the score count flashes black.
				color = pattern.getScoreTowardScoreCount() > 0 ? Color.GREEN : Color.BLACK;
			}
			for (Point point : pattern.getPoints()) {
				mColumns[point.x].flash(color, point.y, result, flashLengthMS);
			}
		}
		return result;
	}

	public void shakeRolledDice(final Animation shake) {
		// Shakes only the sockets of column 0.
		mColumns[0].startDiceAnimation(shake);
	}

	public void shakeJokers(final Animation shake) {
		// Shake both joker sockets and any jokers already placed on the board.
		if (mFirstJoker != null) {
			mFirstJoker.startAnimation(shake);
		}
		if (mSecondJoker != null) {
			mSecondJoker.startAnimation(shake);
		}
		for (DiceColumn col : mColumns) {
			col.shakeIfJoker(shake);
		}
	}
}
