/*
 * Plays a game to its end, opens the local score list from the options screen and checks the first
 * row. The end is forced by filling the board with locked dice and rolling. The list screen is
 * built from the intent the options screen started, and its first row is made straight from the
 * list adapter.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.ShowScoreList;
import com.allefen.locknroll.model.Die;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowLocalScoresTest {

	/** Job 10: a finished game is listed, opened from the options screen. */
	@Test
	public void finishedGameIsListed() {
		PlayGame game = Robolectric.buildActivity(PlayGame.class).setup().get();
		long score = endGame(game);

		ShowOptions options = Robolectric.buildActivity(ShowOptions.class).setup().get();
		options.findViewById(R.id.show_options_score).performClick();
		Intent intent = shadowOf(options).getNextStartedActivity();
		// Building the list from the intent the options screen started uses whatever that intent
		// carries, not a separately made one.
		View row = row(Robolectric.buildActivity(ShowLocalScores.class, intent).setup().get(), 0);
		assertEquals("1", text(row, R.id.show_high_scores_row_rank));
		assertEquals("" + score, text(row, R.id.show_high_scores_row_score));
		assertEquals("by Player", text(row, R.id.show_high_scores_row_player));
		// The time cell must be "on ", then two two-digit fields and a four-digit year separated
		// by slashes, then hours and minutes.
		assertTrue(text(row, R.id.show_high_scores_row_time).matches("on \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
	}

	/**
	 * Ends the game the way play does: a full, locked board and no joker, then Roll.
	 *
	 * @return the game's score
	 */
	static long endGame(PlayGame game) {
		// Every playing-area point gets a locked red die of value 1, so no free square remains.
		for (Point p : game.mGame.mBoard.getPlayingAreaPoints()) {
			game.mGame.mBoard.putDieClobber(p, new Die(Die.Color.RED, 1, true));
		}
		// Pressing Roll on a full, locked board with no joker ends the game. Idling lets the
		// click's posted work finish before isOver is read.
		game.findViewById(R.id.play_game_roll_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.mGame.isOver());
		return game.mGame.getScore();
	}

	static View row(ShowScoreList list, int position) {
		// Passing a null convertView makes the adapter build the row view rather than reuse one.
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
