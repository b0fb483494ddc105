package com.allefen.locknroll.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShowScoresTabsTest {
	private ServerStandIn mServer;

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		mServer.stop();
	}

	/** Job 12: the local and worldwide lists in tabs; the last tab is shown again. */
	@Test
	public void tabsHoldBothListsAndRememberTheLastTab() throws Exception {
		// The worldwide tab fetches its scores; the stand-in answers.
		mServer = ServerStandIn.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + mServer.getPort());

		ShowScoresTabs tabs = Robolectric.buildActivity(ShowScoresTabs.class).setup().get();
		TabHost host = tabs.getTabHost();
		assertEquals(2, host.getTabWidget().getTabCount());
		assertTrue(tabs.getCurrentActivity() instanceof ShowLocalScores);

		host.setCurrentTabByTag(ShowScoresTabs.GLOBAL_TAB);
		ShowGlobalScoresTest.awaitResult((ShowGlobalScores) tabs.getCurrentActivity());

		tabs = Robolectric.buildActivity(ShowScoresTabs.class).setup().get();
		assertEquals(ShowScoresTabs.GLOBAL_TAB, tabs.getTabHost().getCurrentTabTag());
		ShowGlobalScoresTest.awaitResult((ShowGlobalScores) tabs.getCurrentActivity());
	}
}
