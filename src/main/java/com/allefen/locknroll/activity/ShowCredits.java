/*
 * Shows the credits screen: after the shared game setup it inflates the credits layout and makes
 * the design text, design logo and programming text open their websites when clicked, while start
 * and stop are reported to the metrics helper.
 */
package com.allefen.locknroll.activity;

import android.app.Activity;
import android.os.Bundle;

import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.GameActivityUtil;

import name.belvilia.andutil.util.MemoryUtil;
import name.belvilia.andutil.util.ViewUtil;

public class ShowCredits extends Activity {
	private GameActivityUtil mUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);        
    	
    	// Setup runs before the layout is inflated, and mUtil must exist before onStart and onStop
    	// use its metrics.
    	mUtil = GameActivityUtil.setupGameActivity(this);
        
    	MemoryUtil.retryingSetContentView(this, R.layout.show_credits);
    	
    	ViewUtil.setWebsiteClick(this, R.id.show_credits_game_design_text, Constants.CANNED_BANANAS_SITE);
    	ViewUtil.setWebsiteClick(this, R.id.show_credits_game_design_logo, Constants.CANNED_BANANAS_SITE);
    	ViewUtil.setWebsiteClick(this, R.id.show_credits_programming_text, name.belvilia.andutil.Constants.NEATO_CODE_WEBSITE_URI);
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
