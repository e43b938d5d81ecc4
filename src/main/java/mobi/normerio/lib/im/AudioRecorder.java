/*
 * Records one voice message at a time into a file through a static TiklAudioFileRecorder, and
 * estimates a file's length from its size. startRecording stores the handler, unmutes the
 * microphone, calls requestStorage(2) on UrlManager and starts the recorder; stopRecording stops
 * it and clears the recorder, the handler and the isRecording flag. getCurrentRecordingVolume
 * reads the live level from the recorder while one exists.
 */
package mobi.normerio.lib.im;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.File;

public class AudioRecorder {
	protected static boolean isRecording;
	private static final String TAG = "AudioRecorder";
	public static final int MAX_REC_TIME = 30;
	public static final int MIN_REC_TIME = 1;
	private static TiklAudioFileRecorder tiklAudioFileRecorder;
	private static ArcAudioRecorderHandler audioRecorderHandler;

	public static void startRecording(final String voiceMsgFullPath, final String voicemailId,
			final ArcAudioRecorderHandler newAudioRecorderHandler) {

		audioRecorderHandler = newAudioRecorderHandler;

		AudioManager audioManager = (AudioManager) VoiceManager.INSTANCE.appLevelContext
				.getSystemService(Context.AUDIO_SERVICE);

		// ensure the mic is unmuted
		audioManager.setMicrophoneMute(false);
		
		Log.d(TAG, "startRecording requestStorage");
		UrlManager.INSTANCE.requestStorage(2);
		try {				
			
			// If the constructor or startRecording throws, isRecording is not set and the handler
			// gets onAudioRecordingFailed with INVALID_FILE.
			tiklAudioFileRecorder = new TiklAudioFileRecorder(voiceMsgFullPath, voicemailId, audioRecorderHandler);

			tiklAudioFileRecorder.startRecording();
			Log.v(TAG, "Speex Recording To File Started...");			
			isRecording = true;
			
		} catch (Exception e) {
			Log.v(TAG, "Exception while recording.. " + e);
			if (audioRecorderHandler != null) {
				audioRecorderHandler.onAudioRecordingFailed(voiceMsgFullPath, ArcError.INVALID_FILE);
			}
		}
	}

	public static void stopRecording() {
		// Need to stop
		isRecording = false;
		if(tiklAudioFileRecorder != null)
			tiklAudioFileRecorder.stopRecording();
		Log.v(TAG, "Speex Recorder Stopped...");
		tiklAudioFileRecorder = null;
		audioRecorderHandler = null;
		
	}

	/**
	 * Get the duration of a file.
	 *
	 * This works for speex (38-byte frames of 20 ms each).
	 */
	public static int getFileDurationSeconds(File file) {
		int millis = getFileDuration(file);
		// Integer division: -1 for a null file becomes 0 seconds, and 1999 ms becomes 1.
		return millis / 1000;
	}

	private static int getFileDuration(File file) {
		if (file == null) {
			return -1;
		}
		int duration = 0;
		try {
			long fileSize = file.length();
			// Counts whole 38-byte frames of 20 ms each: 3800 bytes give 100 frames, or 2000 ms,
			// and a trailing partial frame is dropped.
			long numFrames = fileSize / 38;
			duration = (int) (numFrames * 20);
		} catch (Exception e) {
			return 0;
		}
		return duration;
	}
	
	/**
	 * 
	 * @return real time audio recording volume, or 0 when not recording
	 */
	
	public static double getCurrentRecordingVolume(){
		
		if(tiklAudioFileRecorder != null)
			return tiklAudioFileRecorder.getRealTimeVolume();
		
		return 0;
	}
}
