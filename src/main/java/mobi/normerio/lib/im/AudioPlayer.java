/*
 * Plays one voice-message file at a time through a static TiklAudioFilePlayer and reports failures
 * to the caller's ArcAudioRecorderHandler as INVALID_FILE. play stops any current playback before
 * starting the new file, and stopPlaying clears the shared player. setPlayVolume clamps the level
 * into 0.0 to 1.0 before handing it to TiklCodec.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.File;

import mobi.normerio.lib.audio.TiklCodec;

public class AudioPlayer {

	private static final String TAG = "AudioPlayer";	

	private static TiklAudioFilePlayer tiklAudioFilePlayer;
	private static final int MAX_RECORDING_TIME = 179;
	public static final int MIN_REC_TIME = 1;
	private static final int PROGRESS_STEPS_PER_SECOND = 2;
	private static int maxProgress;
	
	public static void play(String voiceMsgFullPath, final ArcAudioRecorderHandler audioRecorderHandler) {
		// A null path is reported to the handler, which may itself be null, and current playback
		// is left running.
		if (voiceMsgFullPath == null) {
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioPlaybackFailed(voiceMsgFullPath, ArcError.INVALID_FILE);
			}
			return;
		}

		try {
			File audioFile = new File(voiceMsgFullPath);
		} catch (Exception e) {
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioPlaybackFailed(voiceMsgFullPath, ArcError.INVALID_FILE);
			}
			return;
		}
		
		// Stopping first keeps only one player alive in the static field.
		stopPlaying();

		try {
			
			tiklAudioFilePlayer = new TiklAudioFilePlayer(voiceMsgFullPath);
			tiklAudioFilePlayer.startPlaying(audioRecorderHandler);
		
			// getDuration() / 1000 uses integer division, so 7500 gives 7 * 2 = 14 progress steps.
			maxProgress = tiklAudioFilePlayer.getDuration()/1000 * PROGRESS_STEPS_PER_SECOND;
			Log.e(TAG, "Playing speex file... " + voiceMsgFullPath);
			Log.e("maxProgress", String.valueOf(maxProgress));
		} catch (final IllegalArgumentException e) {
			Log.w(TAG, "play failed:", e);
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioPlaybackFailed(voiceMsgFullPath, ArcError.INVALID_FILE);
			}
		} catch (final IllegalStateException e) {
			Log.w(TAG, "play failed:", e);
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioPlaybackFailed(voiceMsgFullPath, ArcError.INVALID_FILE);
			}

		} catch (Exception e) {
			Log.w(TAG, "play failed:", e);
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioPlaybackFailed(voiceMsgFullPath, ArcError.INVALID_FILE);
			}
		}
	}

	public static void stopPlaying() {
		if (tiklAudioFilePlayer != null) {
			tiklAudioFilePlayer.stopPlaying();
		}
		tiklAudioFilePlayer = null;

	}

	public static void setPlayVolume(double volume){
		// For example, -0.2 becomes 0.0, 1.5 becomes 1.0 and 0.4 passes through unchanged.
		if(volume < 0)
		{
			TiklCodec.setPlayVolume(0.0);
		}
		else if(volume > 1.0)
		{
			TiklCodec.setPlayVolume(1.0);
		}
		else
			TiklCodec.setPlayVolume(volume);
	}

}
