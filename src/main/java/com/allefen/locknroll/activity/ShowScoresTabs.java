/*
 * Hosts the local and worldwide score lists as two tabs, each backed by its own activity, and
 * remembers the last tab chosen in preferences so reopening the screen returns to it; start and
 * stop are reported to metrics.
 */
package com.allefen.locknroll.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameActivityUtil;

public class ShowScoresTabs extends TabActivity {
	public static final String LOCAL_TAB = "LOCAL_TAB";
	public static final String GLOBAL_TAB = "GLOBAL_TAB";
	private GameActivityUtil mUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUtil = GameActivityUtil.setupGameActivity(this);
    	
        TabHost tabs = getTabHost();
        
        tabs.addTab(tabs.newTabSpec(LOCAL_TAB).setIndicator(getString(R.string.local_scores_tab)).setContent(new Intent(this, ShowLocalScores.class)));
        tabs.addTab(tabs.newTabSpec(GLOBAL_TAB).setIndicator(getString(R.string.worldwide_scores_tab)).setContent(new Intent(this, ShowGlobalScores.class)));
        
        // With no saved tag the screen stays on the first tab added, the local one.
        String lastTabTag = mUtil.getPrefs().lastScoresTab.get();
        if (lastTabTag != null) {
        	tabs.setCurrentTabByTag(lastTabTag);
        }
        
        // The listener is registered only after the saved tab is restored, so the tab selections
        // made while building the tabs are not written back to preferences.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                mUtil.getPrefs().lastScoresTab.set(tabId);
            }
        });
    }

	@Override
	protected void onStop() {
		mUtil.getMetrics().trackActivityStop(this);
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mUtil.getMetrics().trackActivityStart(this);
	}
}
