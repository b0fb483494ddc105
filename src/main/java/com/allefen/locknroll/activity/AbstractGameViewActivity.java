package com.allefen.locknroll.activity;

import android.os.Bundle;

import com.allefen.locknroll.activity.support.GameType;
import com.allefen.locknroll.activity.support.LNRApp;
import com.allefen.locknroll.activity.support.PlayGameViews;
import com.allefen.locknroll.model.Game;
import com.allefen.locknroll.model.GameEvents;
import com.allefen.locknroll.model.UIEvents;
import com.allefen.locknroll.view.DieSocket;

import it.park.app.activity.support.flurry.FlurryTracked;

import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.util.MemoryUtil;

/**
 * A screen that shows a game: it sets up the game views from getLayout and turns the player's
 * touches on the dice into game updates. The subclass creates mGame in its onCreate.
 */
public abstract class AbstractGameViewActivity extends DelegatingActivity {

	public Game mGame;

	public UIEvents mUiEvents = new UIEvents();

	public GameType mGameType;

	public PlayGameViews mViews;

	public FlurryTracked mMetrics;

	private final GameEvents mGameEvents = new GameEvents();

	{
		LNRApp.setupActivityBehaviors(this);
		mMetrics = delegate(new FlurryTracked());
	}

	/** The content view, holding the game view that PlayGameViews looks up. */
	protected abstract int getLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGameType = LNRApp.getApp(this).getGameType();
		MemoryUtil.retryingSetContentView(this, getLayout());
		mViews = new PlayGameViews(this);
	}

	/**
	 * Every change to the game goes through here; a null event only finishes a pending roll.
	 */
	public void sendGameUpdate(GameEvents.Event event) {
		mGameEvents.sendGameUpdate(mGame, event);
		onGameUpdated();
	}

	protected void onGameUpdated() {
		updateDisplay();
	}

	public void setScore(long score) {
		mViews.mScore.setScoreValue(score, mGame.getChallengedScore(), null);
	}

	public void updateDisplay() {
		mViews.invalidate();
	}

	public void pickUpDie(DieSocket socket, float rawX, float rawY) {
		sendGameUpdate(new GameEvents.PickupDieEvent(socket.mBoardLocation));
		if (mGame.getFloatingDie() != null) {
			mViews.mPickedUpDie.pickUpDie(socket, rawX, rawY);
		}
	}

	public void dragPickedUpDie(float rawX, float rawY) {
		mViews.mPickedUpDie.dragPickedUpDie(rawX, rawY);
	}

	/**
	 * Drops the held die on the socket under the finger; off the board it goes back to its place.
	 */
	public void dropPickedUpDie(float rawX, float rawY) {
		DieSocket target = mViews.mGrid.getPositionAtPixelLocation(rawX, rawY);
		sendGameUpdate(new GameEvents.DropDieEvent(target != null ? target.mBoardLocation : null));
		mViews.mPickedUpDie.dropPickedUpDie();
	}

	// The buttons below belong to the game screen; a screen that only shows a game ignores them.

	public void onRollButtonClicked() {
	}

	public void onMenuButtonClicked() {
	}

	public void onShareJokerButtonClicked() {
	}

	public void onUnlockButtonClicked(boolean buyIfNoneLeft) {
	}

	public void onFreezeButtonClicked() {
	}

	public void onBombButtonClicked() {
	}
}
