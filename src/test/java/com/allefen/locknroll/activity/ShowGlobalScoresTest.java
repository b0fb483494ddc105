/*
 * Posts scores to a test server through HttpUtil and checks what the worldwide score screen lists
 * for each period. After each screen is built or the period changes, the main looper is idled
 * until the fetch answers. The list adapter is then read in order. A second test stops the server
 * and checks the unavailable text and dialog.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.allefen.locknroll.R;

import java.util.ArrayList;
import java.util.List;

import name.belvilia.andutil.Constants;
import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.util.HttpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ShowGlobalScoresTest {
	/**
	 * The version string sent with pro scores; the 500 score is sent with a different version.
	 */
	private static final String PRO = "com.allefen.locknroll.pro:1.0";

	@Rule
	public final ServerRule mServer = new ServerRule();

	/** Job 11: per period, best first; all time shows only pro scores; the period is remembered. */
	@Test
	public void showsWorldwideScoresPerPeriod() throws Exception {
		long now = System.currentTimeMillis();
		addScore("deluxe", 300, PRO, now);
		addScore("deluxe", 500, "com.allefen.locknroll.deluxe:1.0", now);
		// 2 * 24 * 3600 * 1000 is 172,800,000 ms, two days back. That is outside the default
		// period but inside the one picked later.
		addScore("deluxe", 900, PRO, now - 2 * 24 * 3600 * 1000L);
		// A classic-level score, higher than all the others, that neither list here shows.
		addScore("classic", 999, PRO, now);

		ShowGlobalScores activity = Robolectric.buildActivity(ShowGlobalScores.class).setup().get();
		awaitResult(activity);
		// The default period lists only today's deluxe scores, 500 then 300. The two-day-old 900
		// and the classic 999 are left out.
		assertEquals(List.of(500L, 300L), scores(activity));

		((Spinner) activity.findViewById(R.id.scoring_period_spinner)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		awaitResult(activity);
		assertEquals(List.of(900L, 300L), scores(activity));

		// A new screen lists the same scores without the spinner being touched.
		activity = Robolectric.buildActivity(ShowGlobalScores.class).setup().get();
		awaitResult(activity);
		assertEquals(List.of(900L, 300L), scores(activity));
	}

	/** Job 11, server down: the unavailable text and dialog. */
	@Test
	public void failedFetchShowsUnavailable() throws Exception {
		mServer.get().stop();
		ShowGlobalScores activity = Robolectric.buildActivity(ShowGlobalScores.class).setup().get();
		String unavailable = activity.getString(R.string.scores_unavailable);
		assertEquals(unavailable, awaitResult(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(unavailable, shadowOf(dialog).getMessage().toString());
	}

	private static void addScore(String level, long score, String version, long time) {
		HttpUtil.getStringResult(Constants.SCORE_SERVER + "add_score.php", "game=Lock'N'Roll&level="
				+ level + "&score=" + score + "&player=P&version=" + version + "&time=" + time);
	}

	/**
	 * Idles the main looper until the fetch has answered (the empty view's text is set then).
	 */
	static String awaitResult(ShowGlobalScores activity) throws InterruptedException {
		TextView empty = (TextView) activity.getListView().getEmptyView();
		// Runs at most 500 rounds of 10 ms, about 5 seconds, and stops at the first non-empty
		// text. Otherwise it returns whatever text is there, which may be empty.
		for (int i = 0; i < 500 && empty.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return empty.getText().toString();
	}

	private static List<Long> scores(ShowGlobalScores activity) {
		ListAdapter adapter = activity.getListAdapter();
		List<Long> scores = new ArrayList<Long>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items are cast to HighScore and read in adapter order, so the asserted lists also
			// check the ordering.
			scores.add(((HighScore) adapter.getItem(i)).getScore());
		}
		return scores;
	}
}
