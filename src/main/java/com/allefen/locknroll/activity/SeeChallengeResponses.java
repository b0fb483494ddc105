package com.allefen.locknroll.activity;

import android.content.Intent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.ShowScoreList;

/**
 * Lists the recorded responses to one score and lets the player take the challenge: a game with
 * the same dice, played against that score. The intent carries the challenged score's seed, score
 * and row id.
 */
public class SeeChallengeResponses extends ShowScoreList {

	@Override
	protected void requestScores() {
		long challengedScoreId = getIntent().getLongExtra(Constants.CHALLENGED_SCORE_ID_EXTRA_KEY, -1);
		receiveScores(LNRApp.getApp(this).getData().getChallengeResponses(challengedScoreId));
	}

	@Override
	protected boolean showChallengeScores() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.see_challenge_responses_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_take_challenge) {
			Intent challenge = new Intent(this, PlayGame.class);
			challenge.putExtras(getIntent());
			challenge.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(challenge);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
