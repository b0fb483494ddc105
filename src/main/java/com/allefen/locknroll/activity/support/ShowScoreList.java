/*
 * Abstract list screen of high scores. Each time it resumes, it asks the subclass for scores
 * through requestScores, and the subclass hands the list back to receiveScores, which binds it to
 * a row adapter. Each row shows rank, score, player and time, plus a pro marker for scores
 * recorded by a version whose name starts with the pro package. When allowed, a row also shows a
 * button that opens the challenge responses for that score. The action bar offers home, which
 * returns to PlayGame, and done, which only finishes this screen.
 */
package com.allefen.locknroll.activity.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.SeeChallengeResponses;

import it.park.app.activity.support.flurry.FlurryTracked;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.injection.DelegatingListActivity;
import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.util.MemoryUtil;
import name.belvilia.andutil.util.ViewUtil;

public abstract class ShowScoreList extends DelegatingListActivity {
	
	/**
	 * One formatter is shared by every row: two-digit month and day, four-digit year, then 24-hour
	 * hour and minute.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	
	/**
	 * May be null; rows then still show the pro icon, but without making it clickable.
	 */
	private Intent viewProIntent;
	
	protected FlurryTracked mMetrics;
	
	{
		// Instance initializers run before any constructor body, so the app behaviours and the
		// Flurry delegate are registered before any lifecycle call reaches this activity.
		LNRApp.setupActivityBehaviors(this);
		mMetrics = delegate(new FlurryTracked());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		new ActionBarStyler(this).style(true,
				LNRApp.getApp(this).actionBarStyle);
		
		MemoryUtil.retryingSetContentView(this, R.layout.show_high_scores);
		
		viewProIntent = MarketUtil.getViewProOnMarketIntent(this);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.finish_only_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		boolean consumed = true;
		// Home starts PlayGame with CLEAR_TOP, so if PlayGame is already in the task the
		// activities above it are closed. It then finishes this screen so it is not left behind.
		if (aItem.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, PlayGame.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			
		} else if (aItem.getItemId() == R.id.menu_item_done) {
			finish();
		} else {
			// Items not handled here go to the base class, and its answer becomes the result.
			consumed = super.onOptionsItemSelected(aItem);
		}
		return consumed;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Scores are requested on every resume, not only on creation, so the list is rebuilt after
		// returning from another screen such as the challenge responses.
		requestScores();
	}
	
	/**
	 * Implementations fetch the scores and deliver them by calling receiveScores, which replaces
	 * the list adapter.
	 */
	protected abstract void requestScores();
	
	/**
	 * Builds a new adapter over the given list on each call. Rows read from scores directly by
	 * position, so the list must not change while the adapter shows it.
	 */
	public void receiveScores(List<HighScore> scores) {
		
		final LayoutInflater inflater = getLayoutInflater();
		final ListAdapter adapter = new ArrayAdapter<HighScore>(this,
				android.R.layout.simple_list_item_1, scores) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View displayView;
				// Recycled rows are reused as they are, which is why every branch below sets
				// visibility and listeners explicitly instead of relying on the inflated defaults.
				if (convertView != null) {
					displayView = convertView;
				} else {
					displayView = inflater.inflate(R.layout.show_high_scores_row, null);
				}
				
				final HighScore score = scores.get(position);

				// Rank is one-based: the first score, at position 0, shows 1.
				ViewUtil.setText(displayView, R.id.show_high_scores_row_rank, position + 1);
				
				ViewUtil.setText(displayView, R.id.show_high_scores_row_score, score.getScore());
				
				final String byValue = getString(
						R.string.show_scores_activity_row_score_by_x, score.getPlayer());
				ViewUtil.setText(displayView, R.id.show_high_scores_row_player, byValue);
				
				final String timeValue = getString(
						R.string.show_scores_activity_row_score_occured_on_date_x,
						DATE_FORMAT.format(score.getTime()));
				ViewUtil.setText(displayView, R.id.show_high_scores_row_time, timeValue);
				
				final String version = score.getVersion();
				final View proIcon = displayView.findViewById(R.id.show_high_scores_row_pro_icon);
				// A score counts as pro when its recorded version starts with the pro package
				// name; a null version counts as not pro.
				if (version != null && version.startsWith("com.allefen.locknroll.pro")) {
					proIcon.setVisibility(View.VISIBLE);
					if (viewProIntent != null) {
						proIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(viewProIntent);
							}
						});
					}
				} else {
					// INVISIBLE keeps the icon's space in the row layout, unlike the GONE used for
					// the button below.
					proIcon.setVisibility(View.INVISIBLE);
				}
				
				Button seeResponsesButton = (Button) displayView.findViewById(
						R.id.show_high_scores_row_challenge_scores);
				// The button shows only when this screen allows challenge scores, the score allows
				// challenges and it has a seed. Otherwise it is hidden and its listener cleared,
				// so a recycled row cannot open another score's responses.
				if (!showChallengeScores() || !score.isAllowsChallenge()
						|| score.getSeed() == null) {
					seeResponsesButton.setVisibility(View.GONE);
					seeResponsesButton.setOnClickListener(null);
				} else {
					seeResponsesButton.setVisibility(View.VISIBLE);
					seeResponsesButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The responses screen receives this score's seed, its value and its
							// row id as extras.
							Intent seeResponses = new Intent(ShowScoreList.this,
									SeeChallengeResponses.class);
							seeResponses.putExtra(Constants.SEED_EXTRA_KEY, score.getSeed());
							seeResponses.putExtra(Constants.CHALLENGED_SCORE_EXTRA_KEY,
									score.getScore());
							seeResponses.putExtra(
									Constants.CHALLENGED_SCORE_ID_EXTRA_KEY, score.getRowId());
							
							startActivity(seeResponses);
						}
					});
				}
				return displayView;
			}
		};
		setListAdapter(adapter);
		
	}
	
	/**
	 * Hook for subclasses; returning false hides the challenge button on every row.
	 */
	protected boolean showChallengeScores() {
		return true;
	}
	
}
