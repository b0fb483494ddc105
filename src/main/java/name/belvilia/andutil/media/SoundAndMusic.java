/*
 * Plays short sounds, preferring the preloaded SoundPool player and falling back to a MediaPlayer
 * per play, with an optional minimum gap between replays of each resource. setup preloads
 * resources and sets their gaps. play checks the gaps and picks one id at random. Sounds stop on
 * demand or when the foreground activity count reaches zero, and enable recreates any player that
 * disable or onLowMemory dropped.
 */
package name.belvilia.andutil.media;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.Random;

import name.belvilia.andutil.activity.ForegroundTracker;

public class SoundAndMusic implements ForegroundTracker.ForegroundActivityCountChangeListener {
	private EfficientMediaPlayer mEfficientMediaPlayer;
	private InMemoryMediaPlayer mInMemoryMediaPlayer;

	protected SparseArray<Long> mLastPlayedTimestampByResourceId = new SparseArray<Long>();
	protected SparseIntArray mNoReplayDurationByResourceId = new SparseIntArray();

	private static final Random RANDOM = new Random();

	public SoundAndMusic(Context aContext) {
		enable(aContext);
	}

	/**
	 * Only null players are created; a recreated in-memory player has no loaded sounds until setup
	 * runs again.
	 */
	public void enable(Context aContext) {
		if (mInMemoryMediaPlayer == null) {
			mInMemoryMediaPlayer = new InMemoryMediaPlayer(aContext);
		}

		if (mEfficientMediaPlayer == null) {
			mEfficientMediaPlayer = new EfficientMediaPlayer(aContext);
		}
	}

	public void setup(boolean aStoreInMemory, Integer aNoReplayDurationMs, int... aResourceIds) {
		if (aResourceIds != null) {
			for (int resourceId : aResourceIds) {
				if (aStoreInMemory && mInMemoryMediaPlayer != null) {
					mInMemoryMediaPlayer.load(resourceId);
				}

				if (aNoReplayDurationMs != null) {
					mNoReplayDurationByResourceId.put(resourceId, aNoReplayDurationMs);
				}
			}
		}
	}

	@Override
	public void onCountChanged(int foregroundActivityCount) {
		if (foregroundActivityCount == 0) {
			stopPlayingSounds();
		}
	}

	public void stopPlayingSounds() {
		if (mInMemoryMediaPlayer != null) {
			mInMemoryMediaPlayer.stopPlayingSounds();
		}
		if (mEfficientMediaPlayer != null) {
			mEfficientMediaPlayer.stop();
		}
	}

	public void play(int... aResourceIds) {
		if (aResourceIds != null) {
			// Check all resources before playing a random sound
			long now = SystemClock.uptimeMillis();
			for (int resourceId : aResourceIds) {
				Long lastPlayedTimestamp = mLastPlayedTimestampByResourceId.get(resourceId);
				if (lastPlayedTimestamp != null) {
					long delaySinceLastPlayedMs = now - lastPlayedTimestamp;

					// SparseIntArray returns 0 for an unset key, meaning no gap. Example: with a
					// 500 ms gap and the resource played 300 ms ago, play returns without sound.
					int noReplayDelay = mNoReplayDurationByResourceId.get(resourceId);
					if (noReplayDelay != 0 && delaySinceLastPlayedMs < noReplayDelay) {
						return;
					}
				}
			}

			// If we reach this, every resource is cleared to play
			for (int resourceId : aResourceIds) {
				// Every id passed gets the timestamp, not only the one chosen, so a group shares
				// its gap.
				mLastPlayedTimestampByResourceId.put(resourceId, now);
			}

			// An empty array reaches nextInt(0), which throws IllegalArgumentException, so callers
			// must pass at least one id.
			int soundToPlay = aResourceIds[RANDOM.nextInt(aResourceIds.length)];

			// Falls back when the in-memory player is gone or the id was never loaded into it; the
			// fallback cuts off any sound it is playing.
			if ((mInMemoryMediaPlayer == null || !mInMemoryMediaPlayer.play(soundToPlay)) 
					&& mEfficientMediaPlayer != null) {
				mEfficientMediaPlayer.play(soundToPlay, true);
			}
		}
	}

	public void onLowMemory() {
		if (mInMemoryMediaPlayer != null) {
			mInMemoryMediaPlayer.stopPlayingSounds();
			mInMemoryMediaPlayer.release();
			mInMemoryMediaPlayer = null;
		}
	}

	public void disable() {
		stopPlayingSounds();
		if (mInMemoryMediaPlayer != null) {
			mInMemoryMediaPlayer.release();
			mInMemoryMediaPlayer = null;
		}
		if (mEfficientMediaPlayer != null) {
			mEfficientMediaPlayer.release();
			mEfficientMediaPlayer = null;
		}
	}
}
