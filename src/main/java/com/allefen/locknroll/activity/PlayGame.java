/*
 * Runs the playable game screen: it builds the Game from a challenge intent's seed and scores or
 * restores the saved one, sends every player action through sendGameUpdate, and then plays the
 * game's queued UI events one at a time. processNextUIEvent takes the head of the queue and
 * executes it; scored and scoringMessage post mProcessNextUIEvent after a flash or message, so the
 * next event waits for it, while mProcessingUIEvents stops a new update from starting a second
 * playback. Once the queue is empty, a pending roll is finished with a null update. The game is
 * saved on every pause and loaded again on create.
 */
package com.allefen.locknroll.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.allefen.locknroll.Constants;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.LNRPrefs;
import com.allefen.locknroll.activity.support.PlayGameViews;
import com.allefen.locknroll.activity.support.PlayedNewDayBonusCoins;
import com.allefen.locknroll.activity.support.RewardRedeemer;
import com.allefen.locknroll.activity.support.SaveStateUtil;
import com.allefen.locknroll.activity.support.Timer;
import com.allefen.locknroll.activity.support.VersionChecker;
import com.allefen.locknroll.activity.support.ads.AdsFactory;
import com.allefen.locknroll.activity.support.ads.BannerAds;
import com.allefen.locknroll.activity.support.ads.FullscreenAds;
import com.allefen.locknroll.deluxe.CreditTracker;
import com.allefen.locknroll.deluxe.store.StoreActivity;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.GameEvents;
import com.allefen.locknroll.model.Pattern;
import com.allefen.locknroll.model.UIEvents;
import com.allefen.locknroll.view.ScoreView;

import name.belvilia.andutil.scores.db.HighScore;
import name.belvilia.andutil.util.ManifestReader;

/**
 * The game screen. Player actions update the game, then the game's UI events play back one by one
 * through processNextUIEvent; a scoring flash or message holds the queue until it is over.
 */
public class PlayGame extends AbstractGameViewActivity {

	/**
	 * This prefix goes on every game key in the saved and undo bundles, so toBundle, fromBundle
	 * and fromUndo must all use it or the stored values are not found.
	 */
	private static final String SAVE_KEY = PlayGame.class.getName() + ".mGame.";

	/**
	 * Created on the thread that creates the activity; it delays the next UI event until a flash
	 * or message is over.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * A single Runnable, so every delayed step of the queue posts the same object.
	 */
	private final Runnable mProcessNextUIEvent = new Runnable() {
		@Override
		public void run() {
			processNextUIEvent();
		}
	};

	private LNRApp mApp;
	private LNRPrefs mPrefs;
	private CreditTracker mCreditTracker;
	private BannerAds mBannerAds;
	private FullscreenAds mFullscreenAds;
	/**
	 * Built only in blitz mode and null otherwise, hence the null checks in onResume and onPause.
	 */
	private Timer mTimer;

	/** True while the UI event queue is being played back, including a flash's pause. */
	private boolean mProcessingUIEvents;

	/** A roll was started; once its events have played, the roll is finished. */
	private boolean mRollToFinish;

	@Override
	protected int getLayout() {
		return R.layout.play_game;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = LNRApp.getApp(this);
		mPrefs = mApp.getPrefs();

		Intent intent = getIntent();
		// A challenge starts only on a first create that has a seed extra; when the activity is
		// recreated, the saved game is loaded instead. Missing score extras read as 0.
		if (savedInstanceState == null && intent.hasExtra(Constants.SEED_EXTRA_KEY)) {
			// a new challenge: the same dice as the challenged game
			mGame = new Game(mUiEvents, mGameType, mPrefs, intent.getLongExtra(Constants.SEED_EXTRA_KEY, 0),
					intent.getLongExtra(Constants.CHALLENGED_SCORE_EXTRA_KEY, 0),
					intent.getLongExtra(Constants.CHALLENGED_SCORE_ID_EXTRA_KEY, 0));
		} else {
			// A fresh game that the saved state, when there is one, overwrites; with no saved
			// state it stays new.
			mGame = new Game(mUiEvents, mGameType, mPrefs, null, null, null);
			Bundle state = SaveStateUtil.loadState(this);
			if (state != null) {
				mGame.fromBundle(SAVE_KEY, state);
			}
		}
		setScore(mGame.getScore());

		mCreditTracker = new CreditTracker(this);
		// Deluxe rules show the three power-up buttons and their counters; other rules leave them
		// as the layout sets them.
		if (mGameType.isDeluxeMode()) {
			for (View v : new View[] { mViews.mUnlockButton, mViews.mFreezeButton, mViews.mBombButton,
					mViews.mUnlockCounter, mViews.mFreezeCounter, mViews.mBombCounter }) {
				v.setVisibility(View.VISIBLE);
			}
		}
		if (mGameType.isBlitzMode()) {
			// Each tick goes through the normal update path as a TimeElapsedEvent, so elapsed time
			// is played back like any other change.
			mTimer = new Timer(new Timer.OnTimerUpdateListener() {
				@Override
				public void onTimerUpdate(long timeElapsedMs) {
					sendGameUpdate(new GameEvents.TimeElapsedEvent(timeElapsedMs));
				}
			});
		}

		mBannerAds = AdsFactory.getBannerAds(this, false, null, savedInstanceState, true);
		mFullscreenAds = AdsFactory.getFullScreenAds(this, false);
		mFullscreenAds.prepareAd(this);

		if (new VersionChecker(this).isFirstRun) {
			startActivity(new Intent(this, ShowTutorial.class));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mBannerAds.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBannerAds.onResume(this);
		// The stored reset request is cleared before newGame, so it starts only one new game.
		if (mPrefs.isResetNeeded.get()) {
			mPrefs.isResetNeeded.set(false);
			newGame();
		}
		// their messages are centred on the game view, so they wait until it is laid out
		mViews.mGameView.post(new Runnable() {
			@Override
			public void run() {
				new PlayedNewDayBonusCoins().update(mApp, mGameType, mCreditTracker, mGame, mViews);
				// Storage is lowered one joker at a time before each event, so it always holds the
				// jokers not yet given, e.g. 2 stored: set 1 and send, then set 0 and send.
				for (int jokers = mPrefs.redeemedJokers.get(); jokers > 0; jokers--) {
					mPrefs.redeemedJokers.set(jokers - 1);
					sendGameUpdate(new GameEvents.RedeemJokerEvent());
				}
			}
		});
		if (mTimer != null) {
			mTimer.setupTimerCallback();
		}
		updateDisplay();
	}

	@Override
	protected void onPause() {
		if (mTimer != null) {
			mTimer.stopTimer();
		}
		// The timer is stopped before the game is saved.
		SaveStateUtil.saveState(this, mGame.toBundle(SAVE_KEY, new Bundle(), true));
		mBannerAds.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		mBannerAds.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mBannerAds.onDestroy(this);
		super.onDestroy();
	}

	/**
	 * Discards the saved state and any queued events, clears both playback flags so the next
	 * update starts a fresh playback, and reads the game type again, because it depends on the
	 * classic setting.
	 */
	private void newGame() {
		SaveStateUtil.clearState(this);
		mUiEvents.events.clear();
		mProcessingUIEvents = false;
		mRollToFinish = false;
		mGameType = mApp.getGameType();
		mGame = new Game(mUiEvents, mGameType, mPrefs, null, null, null);
		mViews.mShareJokerButton.setVisibility(View.GONE);
		setScore(0);
	}

	@Override
	protected void onGameUpdated() {
		// While playback runs, new events just join the queue and are reached when the current
		// step calls processNextUIEvent; starting a second playback here would run events out of
		// order.
		if (!mProcessingUIEvents) {
			processNextUIEvent();
		}
	}

	/**
	 * Plays the next queued UI event. With none left the display is brought up to date, and a roll
	 * that was started is finished: its clearing patterns vanish, the board locks and dice roll in.
	 */
	public void processNextUIEvent() {
		if (mUiEvents.events.isEmpty()) {
			mProcessingUIEvents = false;
			updateDisplay();
			if (mRollToFinish) {
				mRollToFinish = false;
				// The flag is cleared first; the null update queues the roll's events and, since
				// playback is now off, starts them again, and this time the empty queue finishes
				// nothing.
				sendGameUpdate(null);
			}
		} else {
			mProcessingUIEvents = true;
			// Events are taken from the front, so they play in the order the game queued them.
			UIEvents.Event event = mUiEvents.events.remove(0);
			event.execute(mApp.getSounds(), mApp, this);
		}
	}

	@Override
	public void updateDisplay() {
		super.updateDisplay();
		setCounter(mViews.mUnlockCounter, mGame.mData.mUnlockPowerupCount);
		setCounter(mViews.mFreezeCounter, mGame.mData.mFreezePowerupCount);
		setCounter(mViews.mBombCounter, mGame.mData.mBombPowerupCount);
		if (mGameType.isBlitzMode()) {
			// Whole seconds, truncated: 5999 ms shows 5.
			setCounter(mViews.mRemainingTime, mGame.getRemainingMs() / 1000);
			mViews.setClockRunning(this, mGame.isClockRunning());
		}
		mCreditTracker.updateText(mGame);
		// Rebuilds the menu so that the undo item follows canUndo.
		supportInvalidateOptionsMenu();
	}

	private static void setCounter(ScoreView counter, long value) {
		// A counter view that the layout lacks is skipped.
		if (counter != null) {
			counter.setScoreValue(value, null, null);
		}
	}

	@Override
	public void onRollButtonClicked() {
		if (mGame.isOver()) {
			// A finished game is replaced on Roll, but only once its last events have played.
			if (mProcessingUIEvents) {
				return; // the finished game's events, its game over among them, still play
			}
			newGame();
		}
		// When the queue later empties, processNextUIEvent sees this and sends the null update
		// that finishes the roll.
		mRollToFinish = true;
		sendGameUpdate(new GameEvents.StartRollEvent());
	}

	@Override
	public void onMenuButtonClicked() {
		openOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.play_game_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_item_undo).setEnabled(mGame.canUndo());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_undo) {
			if (mGame.canUndo()) {
				Bundle undo = mGame.getUndo();
				// The undo bundle is loaded into a new Game that shares mUiEvents and the game
				// type, rather than restoring the current one in place.
				mGame = new Game(mUiEvents, mGameType, mPrefs, null, null, null);
				mGame.fromUndo(SAVE_KEY, undo);
				setScore(mGame.getScore());
				updateDisplay();
			}
			return true;
		} else if (item.getItemId() == R.id.menu_item_options) {
			startActivity(new Intent(this, ShowOptions.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onShareJokerButtonClicked() {
		RewardRedeemer.generateReward(this, new RewardRedeemer.GenerateRewardResultReceiver() {
			@Override
			public void receiveGenerateRewardResult(String rewardId) {
				// A null id means no reward was made; otherwise the button is hidden and the
				// shared text holds a link built from the package name and the reward id.
				if (rewardId == null) {
					Toast.makeText(PlayGame.this, R.string.share_joker_failed, Toast.LENGTH_LONG).show();
				} else {
					mViews.mShareJokerButton.setVisibility(View.GONE);
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_joker_text,
							getString(R.string.share_joker_link, getPackageName(), rewardId)));
					startActivity(Intent.createChooser(share, getString(R.string.share_joker_title)));
				}
			}
		});
	}

	@Override
	public void onUnlockButtonClicked(boolean buyIfNoneLeft) {
		if (mGame.canUnlock()) {
			// A power-up is bought only when none is held and the caller allows it; the request is
			// sent either way and the game decides whether to spend.
			if (mGame.mData.mUnlockPowerupCount <= 0 && buyIfNoneLeft && buyPowerUp()) {
				mGame.mData.mUnlockPowerupCount++;
			}
			sendGameUpdate(new GameEvents.RequestSpendUnlockBonusEvent());
		}
	}

	@Override
	public void onFreezeButtonClicked() {
		// Unlike unlock, freeze and bomb are bought and requested without first asking the game
		// whether they can be used.
		if (mGame.mData.mFreezePowerupCount <= 0 && buyPowerUp()) {
			mGame.mData.mFreezePowerupCount++;
		}
		sendGameUpdate(new GameEvents.RequestSpendFreezeBonusEvent());
	}

	@Override
	public void onBombButtonClicked() {
		if (mGame.mData.mBombPowerupCount <= 0 && buyPowerUp()) {
			mGame.mData.mBombPowerupCount++;
		}
		sendGameUpdate(new GameEvents.RequestSpendBombBonusEvent());
	}

	/**
	 * Buys a power-up with credits; with too few credits the store opens instead.
	 */
	private boolean buyPowerUp() {
		// Nothing is bought once the game is over.
		if (mGame.isOver()) {
			return false;
		}
		// With too few credits the store opens and false is returned, so the caller does not raise
		// the count.
		if (mCreditTracker.removeCredits(StoreActivity.BONUS_COST, mGame)) {
			return true;
		}
		startActivity(new Intent(this, StoreActivity.class));
		return false;
	}

	// Called by the UI events.

	public void scored(int increase, long total, int description, Pattern pattern, Object[] args) {
		setScore(total);
		mViews.updatedCompletedArrangements();
		// With a pattern, the length returned by the flash delays the next event; without one, the
		// message holds the queue instead.
		if (pattern != null) {
			mApp.getSounds().play(R.raw.score1);
			mHandler.postDelayed(mProcessNextUIEvent, mViews.flashScoringPatternAndMessage(pattern));
		} else {
			scoringMessage(description, args);
		}
	}

	/** Shows a message and holds the UI event queue while it shows, as a pattern's flash does. */
	public void scoringMessage(int stringId, Object[] args) {
		mViews.displayTemporaryTextMessage(getString(stringId, args), null, mViews.mPaints.mOutlinedRedScoreText);
		// The message always holds the queue for the normal flash length, whatever its text.
		mHandler.postDelayed(mProcessNextUIEvent, PlayGameViews.NORMAL_FLASH_LENGTH_MS);
	}

	public void onRollFinished(long bananasEarned) {
		// Zero or negative earnings add no credits.
		if (bananasEarned > 0) {
			mCreditTracker.addCredits(bananasEarned, mGame);
		}
	}

	public void shakeRolledDice() {
		mViews.mGrid.shakeRolledDice(AnimationUtils.loadAnimation(this, R.anim.shake));
	}

	public void shakeJokers() {
		mViews.mGrid.shakeJokers(AnimationUtils.loadAnimation(this, R.anim.shake));
	}

	public void animateUnlockingBoard() {
		mViews.mJokerTray.flashUnlock();
	}

	public void animateFreezeEvent() {
		mViews.setClockRunning(this, false);
	}

	public void offerShareJoker() {
		mViews.mShareJokerButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Records the finished game in the local scores, as a response when it was a challenge, and
	 * shows the fullscreen ad.
	 */
	public void gameOver() {
		mApp.getData().addScore("Lock'N'Roll", mGameType.getHighScoreLevel(), new HighScore(-1, mGame.getScore(),
				getString(R.string.default_player_name), System.currentTimeMillis(),
				ManifestReader.getPackageAndVersionName(this), mGame.getSeed(), true,
				mGame.getChallengedScoreId()));
		mFullscreenAds.showAd(this);
	}
}
