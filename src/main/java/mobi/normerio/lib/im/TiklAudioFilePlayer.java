/*
 * Plays a recorded file of fixed 38-byte frames through TiklCodec on its own thread and posts the
 * result to a handler on the main thread. startPlaying first calls forceStopAll, which clears the
 * static keepRunning flag shared by every player and waits, then sets it again and starts the
 * thread. The playback loop runs while both this instance's isPlaying and the shared flag hold, so
 * stopPlaying ends one player and forceStopAll ends all. Reaching the last whole frame reports
 * end-of-file, and an exception reports a playback failure.
 */
package mobi.normerio.lib.im;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;

import mobi.normerio.lib.audio.TiklCodec;

public class TiklAudioFilePlayer implements Runnable {

	private static final String TAG = "TiklAudioFilePlayer";
	private File readFile;
	private boolean isPlaying = false;
	private String filePath;
	/**
	 * Static, so the handler passed to the latest startPlaying call on any instance receives the
	 * callbacks of every player.
	 */
	private static ArcAudioRecorderHandler playbackHandler;
	/**
	 * Shared by all players; startPlaying sets it and forceStopAll clears it, which ends every
	 * playback loop and skips the closing pause.
	 */
	private static boolean keepRunning;

	public TiklAudioFilePlayer(String audioFilePath) {
		filePath = audioFilePath;
		readFile = new File(filePath);
	}

	public void startPlaying(ArcAudioRecorderHandler handler) {
		playbackHandler = handler;
		if (isPlaying) {
			Log.v(TAG, "Already Playing..");
			return;
		}
		// Clears the shared flag and sleeps 100 ms, giving other player threads time to see it
		// before this call sets it again.
		forceStopAll();
		keepRunning = true;
		isPlaying = true;
		Thread t = new Thread(this);
		t.start();
	}

	public static void forceStopAll() {
		keepRunning = false;
		keepRunning = false;
		try {
			Thread.sleep(100);
		} catch (Exception ee) {
		}
		Log.v(TAG, "Force Stopped All Players and Recorders...");
	}

	public void stopPlaying() {
		isPlaying = false;
	}

	/**
	 * For example a 3,800-byte file holds 100 frames, giving 2,000 ms; a trailing partial frame is
	 * not counted.
	 */
	public int getDuration() {
		try {
			long fileSize = readFile.length();
			// 38-byte frames, 20 ms each
			long frames = fileSize / 38L;
			return ((int) (frames * 20L));
		} catch (Exception e) {
		}
		return (0);
	}

	@Override
	public void run() {
		byte[] buf = new byte[38];

		TiklCodec codec = new TiklCodec();
		BufferedInputStream reader;
		int frames;
		boolean isEof = false;
		try {
			reader = new BufferedInputStream(new FileInputStream(readFile));
			// The frame count bounds the loop, so playback stops after the last whole frame rather
			// than relying on the read to signal the end.
			frames = ((int) (readFile.length() / 38L));

			codec.startPlayer();
			Log.e(TAG, "Audio File Player started....");
			while (isPlaying && keepRunning) {
				try {
					reader.read(buf);
					codec.playFrame(buf);
					// Counting down to zero marks the file as fully played; a stop through
					// stopPlaying or forceStopAll leaves isEof false.
					if (--frames <= 0) {
						isPlaying = false;
						isEof = true;
					}
				} catch (EOFException ee) {
					isPlaying = false;
					isEof = true;
				}
			}
			// Pauses up to 20 × 25 ms = 500 ms after the loop, but each step is skipped once
			// keepRunning has been cleared.
			for (int i = 0; i < 20; i++) {
				if (keepRunning) {
					Thread.sleep(25);
				}
			}
			Log.v(TAG, "Finished playing audio file...");
			reader.close();
			Log.d(TAG, "ended player loop");
			// The finish callback runs only when no exception occurred; failures go to
			// onAudioPlaybackFailed instead.
			invokeStopCallBack(isEof);
		} catch (Exception e) {
			Log.e(TAG, "Player busted", e);
			if (playbackHandler != null) {
				playbackHandler.onAudioPlaybackFailed(filePath, ArcError.RECORDING_PLAYBACK_FAILURE);
			}
		} finally {
			// The codec is stopped on every path, and isPlaying is reset so that startPlaying can
			// begin again on this instance.
			codec.stopPlayer();
			Log.v(TAG, "TiKLCode Player is stopped...");
			isPlaying = false;
			Log.d(TAG, "Player finished...");
		}
	}

	private void invokeStopCallBack(final boolean isEof) {
		/*
		 * Notifies the handler on the main thread; the flag tells whether
		 * playback reached the end of the file
		 */
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (playbackHandler != null) {
					playbackHandler.onAudioPlaybackFinished(filePath, isEof);
				}
			}
		});
	}

}
