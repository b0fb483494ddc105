/*
 * Preloads sounds into a SoundPool with two streams and plays them by resource id. load maps each
 * resource id to the pool's sound id once. play looks that mapping up and records each returned
 * stream id in a two-slot ring, so stopPlayingSounds can stop the latest streams.
 */
package name.belvilia.andutil.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InMemoryMediaPlayer {
	private int mNextStreamToPlayIndex;
	private static final int MAX_STREAMS = 2;
	/**
	 * Ring of the last MAX_STREAMS stream ids; with three plays, the third overwrites slot 0.
	 */
	private final int[] mPlayingStreamIds = new int[MAX_STREAMS];

	private Context mContext;
	protected SoundPool mSoundPool;

	/**
	 * Total plays, used only to skip slots never written: after one play, only slot 0 is stopped.
	 */
	private int mMostStreamsPlayed;

	protected Map<Integer, Integer> mSoundIdByResourceId = new HashMap<Integer, Integer>();

	public InMemoryMediaPlayer(Context aContext) {
		this.mContext = aContext;
		this.mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}

	public void load(int aResourceId) {
		// Don't overwrite a soundId if one exists for this resource
		if (mSoundIdByResourceId.containsKey(aResourceId)) {
			return;
		}

		try {
			int soundId = mSoundPool.load(mContext, aResourceId, 1);
			mSoundIdByResourceId.put(aResourceId, soundId);
		} catch (Throwable t) {
			Log.e("AndUtil", "Error loading sound.", t);
		}
	}

	public boolean play(int resourceId) {
		// The result is true whenever the id is mapped and the pool exists, whatever stream id the
		// pool returns.
		boolean success = false;
		Integer soundId = mSoundIdByResourceId.get(resourceId);

		if (mSoundPool != null && soundId != null) {
			int streamID = mSoundPool.play(soundId, 1, 1, 0, 0, 1);

			mPlayingStreamIds[mNextStreamToPlayIndex] = streamID;

			mNextStreamToPlayIndex++;
			mMostStreamsPlayed++;
			if (mNextStreamToPlayIndex >= mPlayingStreamIds.length) {
				mNextStreamToPlayIndex = 0;
			}

			success = true;
		}

		return success;
	}

	protected void release() {
		if (mSoundPool != null) {
			// Nulling the pool turns later play and stopPlayingSounds calls into no-ops.
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	public void stopPlayingSounds() {
		if (mSoundPool != null) {
			for (int i = 0; i < mMostStreamsPlayed && i < mPlayingStreamIds.length; i++) {
				int streamId = mPlayingStreamIds[i];
				mSoundPool.stop(streamId);
			}
		}
	}
}
