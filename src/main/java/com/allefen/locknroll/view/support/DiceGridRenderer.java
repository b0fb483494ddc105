/*
 * Ties the game screen's die views together: five column renderers, made of the rolled-dice area
 * followed by four board columns, plus two joker sockets and the board view. Touch lookups,
 * redraws and shake animations are passed on to these parts, and flash highlights a newly formed
 * pattern's cells in a color chosen by its kind before the board shows the pattern's text over
 * that area. The constructor must run after the activity's layout is set, since it finds every
 * view by id.
 */
package com.allefen.locknroll.view.support;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.Animation;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.Pattern;
import com.allefen.locknroll.view.DieGrid;
import com.allefen.locknroll.view.DieSocket;

import name.belvilia.andutil.util.ALog;

public class DiceGridRenderer {
	/**
	 * Index 0 is the rolled dice and indices 1 to 4 are board columns 0 to 3; flash indexes this
	 * array with a point's x.
	 */
	private DiceColumnRenderer[] mColumns = new DiceColumnRenderer[] {
		null, null, null, null, null
	};
	private DieSocket mFirstJoker;
	private DieSocket mSecondJoker;
	private DieGrid mDieGrid;
	
	public DiceGridRenderer(PlayGame playGame, Game aGame) {
		mColumns[0] = new DiceColumnRenderer(playGame, R.id.play_game_rolled_dice, 0);
		mColumns[1] = new DiceColumnRenderer(playGame, R.id.play_game_col_0, 1);
		mColumns[2] = new DiceColumnRenderer(playGame, R.id.play_game_col_1, 2);
		mColumns[3] = new DiceColumnRenderer(playGame, R.id.play_game_col_2, 3);
		mColumns[4] = new DiceColumnRenderer(playGame, R.id.play_game_col_3, 4);
		
		// In double-lock mode these eight buttons are disabled.
		if (LNRApp.isDoubleLockMode()) {
			mColumns[0].buttons.get(0).setEnabled(false);
			mColumns[0].buttons.get(1).setEnabled(false);
			mColumns[0].buttons.get(2).setEnabled(false);
			mColumns[0].buttons.get(3).setEnabled(false);
			mColumns[1].buttons.get(0).setEnabled(false);
			mColumns[3].buttons.get(0).setEnabled(false);
			mColumns[4].buttons.get(1).setEnabled(false);
			mColumns[4].buttons.get(3).setEnabled(false);
		}
		
		mFirstJoker = (DieSocket) playGame.findViewById(R.id.play_game_first_joker);
		mFirstJoker.setPosition(new Point(0, 4));
		mSecondJoker = (DieSocket) playGame.findViewById(R.id.play_game_second_joker);
		mSecondJoker.setPosition(new Point(1, 4));
		
		mDieGrid = (DieGrid) playGame.findViewById(R.id.play_game_board);
	}
	
	public DieSocket getPositionAtPixelLocation(float x, float y) {
		DieSocket position = null;
		
		// Columns are searched first and the first hit wins; jokers are checked only after, and
		// null means no socket lies under the point.
		for (DiceColumnRenderer col : mColumns) {
			position = col.getPositionAtPixelLocation(x, y);
			if (position != null) {
				return position;
			}
		}
		
		if (mFirstJoker.containsScreenPosition(x, y)) {
			position = mFirstJoker;
		} else if (mSecondJoker.containsScreenPosition(x, y)) {
			position = mSecondJoker;
		}
		
		return position;
	}

	public void flash(Pattern pattern, long flashLengthMS) {
		// Only a complete pattern that was just created is flashed; anything else returns without
		// drawing.
		if (pattern == null || !pattern.isJustCreated() ||  pattern.isIncomplete()) {
			return;
		}
		
		// flashBounds is handed to every column's flash call and then used as the area for the
		// message.
		Rect flashBounds = new Rect();
		int color;

		if (pattern.isClearing()) {
			color = 0xFFFF00FF;
		} else if (pattern.getScoreTowardScoreCount() > 0) {
			color = 0xFF00FF00;
		} else {
			color = 0xFF000000;
		}
		
		for (Point point : pattern.getPoints()) {
			mColumns[point.x].flash(color, point.y, flashBounds, flashLengthMS);
		}
		ALog.i("flashing area : left = " + flashBounds.left, "top = " + flashBounds.top, "right = " + flashBounds.right, "bottom = " + flashBounds.bottom);

		// For example, description "pair" with score 2 gives " PAIR +2 "; a pattern scoring
		// nothing shows only the padded name.
		String message = " " + pattern.getDescription().toUpperCase();
		
		if (pattern.getScoreTowardScoreCount() > 0) {
			message += " +" + pattern.getScoreTowardScoreCount();
		}
		message += " ";
		
		mDieGrid.flash(message, flashBounds, flashLengthMS);
	}

	public void invalidate() {
		for(DiceColumnRenderer col : mColumns) {
			col.update();
		}
		mFirstJoker.invalidate();
		mSecondJoker.invalidate();
	}

	public void shakeRolledDice(Animation shake) {
		mColumns[0].startAnimation(shake);
	}

	public void shakeJokers(Animation shake) {
		mFirstJoker.startAnimation(shake);
		mSecondJoker.startAnimation(shake);
		
		for(DiceColumnRenderer col : mColumns) {
			col.shakeIfJoker(shake);
		}
	}
}
