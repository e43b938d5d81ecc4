package com.melmemex.icefire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music from an asset file. After end() the player is gone and pause and resume do
 * nothing.
 */
public class IcefireMusic {
	private static final String TAG = "IcefireMusic";
	private final Context mContext;
	private MediaPlayer mPlayer;
	private boolean mPaused;

	public IcefireMusic(Context context) {
		mContext = context;
	}

	/** A file that cannot be opened or played is logged and leaves no music playing. */
	public void playBackgroundMusic(String path, boolean isLoop) {
		// The previous track is released first, so a failure below leaves no music at all.
		end();
		try {
			AssetFileDescriptor fd = mContext.getAssets().openFd(path);
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.setLooping(isLoop);
			// This prepares synchronously and blocks until the file is ready.
			player.prepare();
			player.start();
			// The player is stored only once it has started, so a failed attempt leaves mPlayer
			// null.
			mPlayer = player;
			mPaused = false;
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + path + ": " + e);
		}
	}

	public void pauseBackgroundMusic() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			// Only a pause of playing music sets this, so resume never restarts a stopped or
			// finished track.
			mPaused = true;
		}
	}

	public void resumeBackgroundMusic() {
		if (mPlayer != null && mPaused) {
			mPlayer.start();
			mPaused = false;
		}
	}

	public void stopBackgroundMusic() {
		if (mPlayer != null) {
			// After stop the player stays but cannot resume, because mPaused is now false. Only a
			// new play call plays again.
			mPlayer.stop();
			mPaused = false;
		}
	}

	public void end() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPaused = false;
	}
}
