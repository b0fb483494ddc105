/*
 * Holds a queue of UI actions as Event objects, so game logic can record what the screen should do
 * and a PlayGame activity can replay it step by step. Each Event's execute performs one action
 * through the activity, the sound player or the activity's metrics. All subclasses except
 * ScoredEvent and ScoringMessageEvent then call activity.processNextUIEvent() themselves, which
 * chains straight into the next queued step. For those two, advancing is left to the activity
 * method they call.
 */
package com.allefen.locknroll.model;

import com.allefen.locknroll.activity.PlayGame;
import com.allefen.locknroll.activity.support.LNRApp;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import name.belvilia.andutil.media.SoundAndMusic;

public class UIEvents {

	/**
	 * Public LinkedList kept in insertion order, so whatever drains it sees events in the order
	 * addEvent received them; nothing here rejects nulls or duplicates.
	 */
	public List<Event> events = new LinkedList<Event>();

	public void addEvent(final Event e) {
		events.add(e);
	}

	/**
	 * The default execute does nothing, not even processNextUIEvent, so every subclass that should
	 * let the queue move on overrides it.
	 */
	public abstract static class Event {

		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
		}
	}

	public static class AnimateFreezeEvent extends Event {

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			activity.animateFreezeEvent();
			activity.processNextUIEvent();
		}
	}

	public static class AnimateUnlockBoardEvent extends Event {

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			activity.animateUnlockingBoard();
			activity.processNextUIEvent();
		}
	}

	public static class GameOverEvent extends Event {

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			activity.gameOver();
			activity.processNextUIEvent();
		}
	}

	public static class MetricsEvent extends Event {

		/**
		 * Raw Map kept by reference and handed unchanged to trackEvent when the event runs, so
		 * later changes to the caller's map show up in what is tracked.
		 */
		private final Map mData;
		private final String mMessage;

		public MetricsEvent(final String message, final Map data) {
			mMessage = message;
			mData = data;
		}

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			activity.mMetrics.trackEvent(mMessage, mData);
			activity.processNextUIEvent();
		}
	}

	public static class OfferSharedJokerEvent extends Event {

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			activity.offerShareJoker();
			activity.processNextUIEvent();
		}
	}

	public static class PlaySoundEvent extends Event {

		private final int mSoundResource;

		public PlaySoundEvent(final int soundResource) {
			mSoundResource = soundResource;
		}

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			// The stored int is passed straight to SoundAndMusic.play, then the queue moves on
			// within the same execute call.
			sounds.play(mSoundResource);
			activity.processNextUIEvent();
		}
	}

	public static class RollEvent extends Event {

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			activity.onRollButtonClicked();
			activity.processNextUIEvent();
		}
	}

	public static class RollFinishedEvent extends Event {

		private final long mBananasEarned;
		private final boolean mUnusedDice;
		private final boolean mUnusedJokers;

		public RollFinishedEvent(final long bananasEarned, final boolean unusedDice, final boolean unusedJokers) {
			mBananasEarned = bananasEarned;
			mUnusedDice = unusedDice;
			mUnusedJokers = unusedJokers;
		}

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			// The banana count is reported first, then the two flags pick which hints to shake:
			// both, either or neither, before the queue moves on.
			activity.onRollFinished(mBananasEarned);
			if (mUnusedDice) {
				activity.shakeRolledDice();
			}
			if (mUnusedJokers) {
				activity.shakeJokers();
			}
			activity.processNextUIEvent();
		}
	}

	public static class ScoredEvent extends Event {

		private final Object[] mArgs;
		private final int mDescription;
		private final int mIncrease;
		private final Pattern mPattern;
		private final long mTotal;

		public ScoredEvent(final int increase, final long total, final int description, final Pattern pattern,
				final Object... args) {
			mIncrease = increase;
			mTotal = total;
			mDescription = description;
			mPattern = pattern;
			// Varargs array stored as given; a call with no trailing args stores an empty array,
			// not null.
			mArgs = args;
		}

		/**
		 * Unlike every other event but ScoringMessageEvent, this one does not call
		 * processNextUIEvent here, so the queue advances only if something reached from scored does it.
		 */
		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			activity.scored(mIncrease, mTotal, mDescription, mPattern, mArgs);
		}
	}

	public static class ScoringMessageEvent extends Event {

		private final Object[] mArgs;
		private final int mStringId;

		public ScoringMessageEvent(final int stringId, final Object... args) {
			mStringId = stringId;
			mArgs = args;
		}

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			activity.scoringMessage(mStringId, mArgs); // advances the queue once the message has shown
		}
	}

	public static class SetScoreEvent extends Event {

		private final long mScore;

		public SetScoreEvent(final long score) {
			mScore = score;
		}

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			activity.setScore(mScore);
			activity.processNextUIEvent();
		}
	}

	public static class UpdateDisplayEvent extends Event {

		@Override
		public void execute(final SoundAndMusic sounds, final LNRApp util, final PlayGame activity) {
			// Performs no action of its own, so running it only advances the queue by one step.
			activity.processNextUIEvent();
		}
	}
}
