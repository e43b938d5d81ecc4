/*
 * Runs full-duplex iLBC calls on TiklCodec's recorder and player, with an 8 kHz echo canceller
 * acting as the voice gate. startFullDuplex opens the canceller before starting audio, and
 * stopFullDuplex closes it after audio stops. Those two and setSpeakerOn are synchronized on this
 * object, but the frame methods are not. Each recorded frame goes out only when the canceller
 * reports voice, and each incoming frame is handed straight to TiklCodec. Opus calls do nothing.
 */
package mobi.normerio.lib.audio;

import android.util.Log;

/**
 * The classic Java codec for platforms without the native engine: iLBC only, recorded and played
 * through TiklCodec, with frames that the echo canceller finds silent left unsent.
 */
public class STFDCodec extends BaseCodec {

	private static final String TAG = "STFDCodec";
	/**
	 * The size of one 20 ms iLBC frame, as PleaseHold also allocates.
	 */
	private static final int ilbcFrameSizeBytes = 38;

	// Loads the native library that EchoCancel runs in.
	private final IlbcCodec ilbcCodec = new IlbcCodec();
	private final TiklCodec codec = new TiklCodec();
	private final EchoCancel echoCancel = new EchoCancel();
	/**
	 * 160 samples is 20 ms at 8000 Hz. The canceller writes into it, but only its return value is
	 * used.
	 */
	private final short[] echoRemovedBuf = new short[160];

	@Override
	public synchronized void startFullDuplex() {
		// The 8000 rate must match TiklCodec's sampling rate, so that each recorded frame is one
		// canceller frame.
		echoCancel.open(8000, EchoCancel.EC_MOBILE_VERSION, 1);
		echoCancel.setSpeakerMode(AudioUtils.isTabletSpeakerPhone());
		codec.startRecorder();
		codec.startPlayer();
	}

	@Override
	public synchronized void stopFullDuplex() {
		codec.stopRecorder();
		codec.stopPlayer();
		echoCancel.close();
	}

	@Override
	public synchronized void setSpeakerOn(boolean onOff) {
		Log.v(TAG, "Speaker is set to " + onOff);
		// On a tablet speakerphone, speaker mode stays on even when onOff is false.
		echoCancel.setSpeakerMode(onOff || AudioUtils.isTabletSpeakerPhone());
	}

	@Override
	public int getRecordedIlbcFrame(byte[] outBuffer) {
		AudioFrame frame = codec.getRecordedFrame();
		// Returns 0 and sends nothing for a frame that has no voice. The bytes sent are the
		// frame's own iLBC encoding, which was made before echo removal.
		if (echoCancel.echoCancelOutgoingAudio(frame.pcmFrame, echoRemovedBuf, (short) 1, EchoCancel.NS_ON) != EchoCancel.VoicePresent) {
			return 0;
		}
		// outBuffer must hold at least 38 bytes.
		System.arraycopy(frame.ilbcFrame, 0, outBuffer, 0, ilbcFrameSizeBytes);
		return ilbcFrameSizeBytes;
	}

	@Override
	public int getRecordedOpusFrame(byte[] outBuffer) {
		return 0;
	}

	@Override
	public void playIlbcFrame(byte[] encFrame, int seqNo) {
		// seqNo is ignored. The call blocks until TiklCodec's next 20 ms play slot.
		codec.playFrame(encFrame);
	}

	@Override
	public void playOpusFrame(byte[] opusFrame, int len, int seqNo) {
		Log.v(TAG, "Opus is not supported, frame dropped seq:" + seqNo);
	}

	@Override
	public boolean supportsOpus() {
		return false;
	}
}
