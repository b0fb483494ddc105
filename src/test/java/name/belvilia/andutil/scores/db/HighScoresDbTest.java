package name.belvilia.andutil.scores.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighScoresDbTest {

	/** Best first, equal scores oldest first, one game and level; responses per challenged score. */
	@Test
	public void scoresComeBestFirstPerLevelAndResponsesPerChallengedScore() {
		HighScoresDb db = new HighScoresDb(RuntimeEnvironment.getApplication());
		long challenged = db.addScore("g", "deluxe", score(50, 2, null));
		db.addScore("g", "deluxe", score(90, 3, null));
		db.addScore("g", "deluxe", score(50, 1, challenged));
		db.addScore("g", "classic", score(99, 4, challenged));
		db.addScore("h", "deluxe", score(99, 5, null));

		assertEquals(List.of("90@3", "50@1", "50@2"), describe(db.getScores("g", "deluxe")));
		assertEquals(List.of("99@4", "50@1"), describe(db.getChallengeResponses(challenged)));
	}

	private static HighScore score(long score, long time, Long challengedScoreId) {
		return new HighScore(-1, score, "P", time, "v", 7L, true, challengedScoreId);
	}

	private static List<String> describe(List<HighScore> scores) {
		List<String> described = new ArrayList<String>();
		for (HighScore score : scores) {
			described.add(score.getScore() + "@" + score.getTime());
		}
		return described;
	}
}
