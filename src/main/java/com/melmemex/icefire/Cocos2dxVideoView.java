/*
 * A SurfaceView that holds at most one MediaPlayer at a time. start releases any earlier player,
 * opens the asset named by setVideoFileName and prepares it asynchronously. The surface callbacks
 * attach or detach the display as the surface comes and goes, because the player may exist before
 * the surface does. Position and size are set through FrameLayout margins, so the view expects a
 * FrameLayout parent.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Plays one video asset over the rectangle it is given.
 * The listener gets (view tag, event): EVENT_PLAYING once playback starts, which lets the player
 * skip it, and EVENT_COMPLETED when it ends.
 */
public class Cocos2dxVideoView extends SurfaceView implements SurfaceHolder.Callback {
	public static final int EVENT_COMPLETED = 3;
	public static final int EVENT_PLAYING = 4;

	public interface OnVideoEventListener {
		void onVideoEvent(int tag, int event);
	}

	/**
	 * Sent with every event so that one listener can tell several video views apart.
	 */
	private final int mViewTag;
	private String mFileName;
	private boolean mCanPause;
	private MediaPlayer mPlayer;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private OnVideoEventListener mOnVideoEventListener;

	public Cocos2dxVideoView(Context context, int tag) {
		super(context);
		mViewTag = tag;
		getHolder().addCallback(this);
	}

	public void setVideoFileName(String fileName) {
		mFileName = fileName;
	}

	public void setVideoRect(int left, int top, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}

	/**
	 * Leaving full screen puts the video at the top-left corner with the given size and drops any
	 * earlier offset.
	 */
	public void setFullScreenEnabled(boolean enabled, int width, int height) {
		if (enabled)
			setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		else
			setVideoRect(0, 0, width, height);
	}

	/** With pausing allowed, a tap pauses and the next tap resumes. */
	public void setCanPause(boolean canPause) {
		mCanPause = canPause;
	}

	/** No seek control is shown, so seeking is never offered. */
	public void setCanSeekPlay(boolean canSeekPlay) {
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnCompletionListener(OnVideoEventListener listener) {
		mOnVideoEventListener = listener;
	}

	/** Opens the file and plays it once prepared; throws when the file cannot be opened. */
	public void start() throws java.io.IOException {
		// Releasing first keeps a single player alive, so a second start restarts the video from
		// the beginning.
		stop();
		mPlayer = new MediaPlayer();
		AssetFileDescriptor fd = getContext().getAssets().openFd(mFileName);
		mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
		fd.close();
		// If the surface is not ready yet, surfaceCreated attaches it later.
		if (getHolder().getSurface() != null && getHolder().getSurface().isValid())
			mPlayer.setDisplay(getHolder());
		mPlayer.setOnErrorListener(mOnErrorListener);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				sendEvent(EVENT_PLAYING);
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				sendEvent(EVENT_COMPLETED);
			}
		});
		// Returns before preparation ends; onPrepared then starts playback and sends
		// EVENT_PLAYING.
		mPlayer.prepareAsync();
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void sendEvent(int event) {
		if (mOnVideoEventListener != null)
			mOnVideoEventListener.onVideoEvent(mViewTag, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press counts, so one tap toggles once and the release does not toggle it back.
		if (mCanPause && mPlayer != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mPlayer.isPlaying())
				mPlayer.pause();
			else
				mPlayer.start();
		}
		// Touches are always consumed, so they never reach views beneath the video.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mPlayer != null)
			mPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player itself is kept, and surfaceCreated attaches the new surface when one appears.
		if (mPlayer != null)
			mPlayer.setDisplay(null);
	}
}
