/*
 * Starts the score tabs activity and checks that it holds two tabs with the local list shown
 * first. The test then switches to the worldwide tab and waits for its fetched scores. A second,
 * new activity must then open on the worldwide tab, so the chosen tab outlives the activity that
 * chose it. ServerRule supplies the server that the worldwide list asks.
 */
package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ShowScoresTabsTest {
	@Rule
	public final ServerRule mServer = new ServerRule();

	/** Job 12: the local and worldwide lists in tabs; the last tab is shown again. */
	@Test
	public void tabsHoldBothListsAndRememberTheLastTab() throws Exception {
		// The worldwide tab fetches its scores; the stand-in answers.
		ShowScoresTabs tabs = Robolectric.buildActivity(ShowScoresTabs.class).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals(2, host.getTabWidget().getTabCount());
		assertTrue(tabs.getCurrentActivity() instanceof ShowLocalScores);

		host.setCurrentTabByTag(ShowScoresTabs.GLOBAL_TAB);
		ShowGlobalScoresTest.awaitResult((ShowGlobalScores) tabs.getCurrentActivity());

		// No tab is chosen on this new activity, so opening on the worldwide tab can only come
		// from what the first activity kept.
		tabs = Robolectric.buildActivity(ShowScoresTabs.class).setup().get();
		assertEquals(ShowScoresTabs.GLOBAL_TAB, tabs.getTabHost().getCurrentTabTag());
		ShowGlobalScoresTest.awaitResult((ShowGlobalScores) tabs.getCurrentActivity());
	}
}
