/*
 * Plays one sound at a time by creating a fresh MediaPlayer for each play request and releasing it
 * in stop. mIsPlaying gates new requests: it is set before each create and cleared only by stop or
 * when no player could be created.
 */
package name.belvilia.andutil.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class EfficientMediaPlayer {
	private MediaPlayer mMediaPlayer;
	private boolean mIsPlaying;

	private Context mContext;

	public EfficientMediaPlayer(Context aContext) {
		this.mContext = aContext;
	}

	public void cache(int aResourceId) {
	}

	public void stop() {
		if (mIsPlaying && mMediaPlayer != null) {
			mIsPlaying = false;
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void play(int aResourceId, boolean aPlayOverPrevious) {
		// Without aPlayOverPrevious, a request is ignored while a sound is flagged as playing.
		if (!mIsPlaying || aPlayOverPrevious) {
			stop();

			mIsPlaying = true;

			try {
				mMediaPlayer = MediaPlayer.create(mContext, aResourceId);
			} catch (Throwable e) {
				Log.e("AndUtil", "Failed to play sound.", e);
			}

			if (mMediaPlayer != null) {
				mMediaPlayer.setLooping(false);
				mMediaPlayer.seekTo(0);
				mMediaPlayer.start();
			} else {
				mIsPlaying = false;
			}
		}
	}

	/**
	 * Frees the player only while it is flagged as playing, because stop does nothing otherwise.
	 */
	public void release() {
		stop();
	}
}
