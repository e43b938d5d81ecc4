/*
 * Records audio from TiklCodec on a background thread, writing each encoded frame to one file and,
 * when a second path is given, the frame's PCM through Resampler to another. startRecording
 * refuses a second start on the same instance, stops any file players and launches the thread. The
 * loop runs until stopRecording clears recordingInProgress or the static keepRunning is cleared.
 * The handler is told when recording starts and when it fails. getDuration derives the length from
 * the number of frames written so far.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import mobi.normerio.lib.audio.AudioFrame;
import mobi.normerio.lib.audio.Resampler;
import mobi.normerio.lib.audio.TiklCodec;

public class TiklAudioFileRecorder implements Runnable {
	private static final String TAG = "TiklAudioFileRecorder";
	private File writeFile;
	private File writePCMFile;
	private String writeFilePath;
	private boolean recordingInProgress = false;
	private int totalPackets = 0;
	private ArcAudioRecorderHandler audioRecorderHandler;
	/**
	 * Static and shared by all recorders; startRecording sets it and every run clears it on exit,
	 * so one recorder finishing also ends the loop of any other that is still running.
	 */
	public static boolean keepRunning;

	public TiklAudioFileRecorder(String filePath, String pcmFilePath,
			ArcAudioRecorderHandler audioEventHandler) {
		writeFilePath = filePath;
		writeFile = new File(filePath);
		if (pcmFilePath != null){
			writePCMFile = new File(pcmFilePath);
		} else {
			writePCMFile = null;
		}
		audioRecorderHandler = audioEventHandler;
	}

	/**
	 * A second call while recording reports AUDIO_MESSAGE_ALREADY_RECORDING to the handler and
	 * starts no new thread.
	 */
	public void startRecording() {
		if (recordingInProgress) {
			Log.v(TAG, "Already Recording..");
			if (audioRecorderHandler != null){
				audioRecorderHandler.onAudioRecordingFailed(writeFilePath, ArcError.AUDIO_MESSAGE_ALREADY_RECORDING);
			}
			return;
		}
		// Stops all file players before recording begins.
		TiklAudioFilePlayer.forceStopAll();
		recordingInProgress = true;
		keepRunning = true;
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * For example 150 packets give 3,000 ms; the count grows while the loop runs, so it can be
	 * read during recording.
	 */
	public int getDuration() {
		// each packet is 20 ms
		return (totalPackets * 20);
	}

	public double getRealTimeVolume() {
		return TiklCodec.getLastFramePower();
	}

	/**
	 * Blocks for about 300 ms: the loop keeps writing frames for the first 200 ms, and the flag is
	 * cleared in between.
	 */
	public void stopRecording() {
		try {
			Thread.sleep(200);
			recordingInProgress = false;
			Thread.sleep(100);
		} catch (Exception e) {
		}
	}

	@Override
	public void run() {
		totalPackets = 0;
		AudioFrame audioFrame;
		TiklCodec codec = new TiklCodec();
		Resampler resampler = new Resampler();
		BufferedOutputStream writer;
		BufferedOutputStream pcmWriter = null;
		try {
			writer = new BufferedOutputStream(new FileOutputStream(writeFile));
			if (writePCMFile != null){
				pcmWriter = new BufferedOutputStream(new FileOutputStream(writePCMFile));
			}
			codec.startRecorder();
			Log.e(TAG, "recorder started");
			if (audioRecorderHandler != null){
				audioRecorderHandler.onAudioRecordingStartSuccess(writeFilePath);
			}
			// Each pass writes one encoded frame, and its resampled PCM when a PCM file was given,
			// then counts one packet.
			while (recordingInProgress && keepRunning) {
				audioFrame = codec.getRecordedFrame();
				writer.write(audioFrame.ilbcFrame);
				if (pcmWriter != null){
					resampler.Write8kTo16kFile(audioFrame.pcmFrame, pcmWriter);
				}
				totalPackets++;
			}
			writer.flush();
			writer.close();
			if (pcmWriter != null){
				pcmWriter.flush();
				pcmWriter.close();
			}
			Log.d(TAG, "ended recorder loop");
		} catch (Exception e) {
			Log.e(TAG, "recorder busted", e);
			recordingInProgress = false;
			if (audioRecorderHandler != null){
				audioRecorderHandler.onAudioRecordingFailed(writeFilePath, ArcError.INVALID_FILE);
			}
		} finally {
			// The codec is stopped on every path, so a later startRecording can start it again.
			codec.stopRecorder();
			recordingInProgress = false;
			Log.d(TAG, "Speex File Recorder Stopped");
		}
		keepRunning = false;
	}

}
