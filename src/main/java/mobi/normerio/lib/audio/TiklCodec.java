package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Codec of voice messages: records 20 ms frames of 8 kHz PCM from the microphone and encodes them
 * to 38-byte iLBC frames, and decodes such frames and plays them. Each call waits for its
 * direction's 20 ms slot, so the file loops run at the speed of speech, and a full duplex call
 * records and plays at that speed together.
 */
public class TiklCodec {

	private static final String TAG = "TiklCodec";
	private static final int frequency = 8000;
	private static final int pcmFrameSizeShorts = 160;
	private static final int frameMs = 20;
	private static final int ilbcMode = 20;

	private static volatile double lastFramePower = 0.0;
	private static volatile double playVolume = 1.0;

	private AudioRecord audioRecorder;
	private AudioTrack audioPlayer;
	private final short[] playBuffer = new short[pcmFrameSizeShorts];
	private long nextRecordTime;
	private long nextPlayTime;

	public void startRecorder() {
		int minBufSize = AudioRecord.getMinBufferSize(frequency, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufSize + 1600);
		audioRecorder.startRecording();
		nextRecordTime = System.currentTimeMillis();
		Log.v(TAG, "Recorder started");
	}

	public AudioFrame getRecordedFrame() {
		AudioFrame frame = new AudioFrame();
		nextRecordTime = waitForFrameSlot(nextRecordTime);
		audioRecorder.read(frame.pcmFrame, 0, pcmFrameSizeShorts);
		IlbcCodec.encodeFrame(frame.pcmFrame, pcmFrameSizeShorts, frame.ilbcFrame, ilbcMode);
		lastFramePower = getRmsPower(frame.pcmFrame);
		return frame;
	}

	public void stopRecorder() {
		lastFramePower = 0.0;
		if (audioRecorder != null) {
			audioRecorder.stop();
			audioRecorder.release();
			audioRecorder = null;
		}
	}

	public void startPlayer() {
		int minBufSize = AudioTrack.getMinBufferSize(frequency, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufSize, pcmFrameSizeShorts * 2 * 3), AudioTrack.MODE_STREAM);
		audioPlayer.play();
		nextPlayTime = System.currentTimeMillis();
		Log.v(TAG, "Player started");
	}

	public void playFrame(byte[] encFrame) {
		IlbcCodec.decodeFrame(encFrame, playBuffer, ilbcMode);
		double volume = playVolume;
		for (int i = 0; i < pcmFrameSizeShorts; i++) {
			playBuffer[i] = (short) (playBuffer[i] * volume);
		}
		nextPlayTime = waitForFrameSlot(nextPlayTime);
		audioPlayer.write(playBuffer, 0, pcmFrameSizeShorts);
	}

	public void stopPlayer() {
		if (audioPlayer != null) {
			audioPlayer.stop();
			audioPlayer.release();
			audioPlayer = null;
		}
	}

	/**
	 * RMS level of the last recorded frame, from 0 (silence) to 1 (full scale); 0 when idle.
	 */
	public static double getLastFramePower() {
		return lastFramePower;
	}

	public static void setPlayVolume(double volume) {
		playVolume = volume;
	}

	/** Waits until nextFrameTime and returns the time of the slot after it. */
	private static long waitForFrameSlot(long nextFrameTime) {
		long wait = nextFrameTime - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return Math.max(nextFrameTime, System.currentTimeMillis() - frameMs) + frameMs;
	}

	private static double getRmsPower(short[] frame) {
		double sum = 0;
		for (short s : frame) {
			sum += (double) s * s;
		}
		return Math.sqrt(sum / frame.length) / 32768.0;
	}
}
