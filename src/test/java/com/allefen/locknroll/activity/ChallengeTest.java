/*
 * Plays a game, opens the responses to its stored score, takes the challenge and checks both the
 * replay and how it is recorded, all through real activities under Robolectric. Started activities
 * are not launched; their intents are read from the shadow and used to build the next screen by
 * hand. The roll helper presses Roll and collects the dice at the roll points in order.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import com.allefen.locknroll.R;
import com.allefen.locknroll.model.Die;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

	/**
	 * Job 13: a row's button opens the responses; taking the challenge plays the same dice against
	 * the score, and the result is listed as a response.
	 */
	@Test
	public void challengeReplaysTheDiceAndIsRecordedAsAResponse() {
		PlayGame first = Robolectric.buildActivity(PlayGame.class).setup().get();
		List<Die> firstRoll = roll(first);
		long score = ShowLocalScoresTest.endGame(first);

		ShowLocalScores scores = Robolectric.buildActivity(ShowLocalScores.class).setup().get();
		// The click's startActivity is only recorded by the shadow; the intent it captured then
		// builds SeeChallengeResponses.
		ShowLocalScoresTest.row(scores, 0).findViewById(R.id.show_high_scores_row_challenge_scores).performClick();
		Intent seeResponses = shadowOf(scores).getNextStartedActivity();
		SeeChallengeResponses responses = Robolectric.buildActivity(SeeChallengeResponses.class, seeResponses).setup().get();
		assertEquals(0, responses.getListAdapter().getCount());

		shadowOf(responses).clickMenuItem(R.id.menu_item_take_challenge);
		Intent challenge = shadowOf(responses).getNextStartedActivity();
		PlayGame second = Robolectric.buildActivity(PlayGame.class, challenge).setup().get();
		// The game started from the challenge intent must carry the first score as its target and
		// deal the very same dice.
		assertEquals(Long.valueOf(score), second.mGame.getChallengedScore());
		assertEquals(firstRoll, roll(second));
		ShowLocalScoresTest.endGame(second);

		// Built again from the same intent so its list is read anew after the second game was
		// stored.
		responses = Robolectric.buildActivity(SeeChallengeResponses.class, seeResponses).setup().get();
		assertEquals(1, responses.getListAdapter().getCount());
		// The response row's own challenge button must be hidden, so a response cannot be
		// challenged from this list.
		assertEquals(View.GONE, ShowLocalScoresTest.row(responses, 0)
				.findViewById(R.id.show_high_scores_row_challenge_scores).getVisibility());
	}

	private static List<Die> roll(PlayGame game) {
		game.findViewById(R.id.play_game_roll_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Die> rolled = new ArrayList<Die>();
		// The dice are read in roll point order, so comparing the two lists compares position by
		// position.
		for (Point p : game.mGame.mBoard.getRollPoints()) {
			rolled.add(game.mGame.getDie(p));
		}
		return rolled;
	}
}
