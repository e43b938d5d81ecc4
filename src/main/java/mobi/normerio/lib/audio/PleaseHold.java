package mobi.normerio.lib.audio;

/**
 * iLBC frames sent in place of the microphone while a phone call holds the line. There is no
 * hold clip (TiklSounds.getPleaseHoldResource), so the frame is encoded silence.
 */
public class PleaseHold {

	private byte[] frame;

	/**
	 * Built once and then shared. Callers must not change the returned array, or every later
	 * caller gets the change.
	 */
	public byte[] getPleaseHold() {
		if (frame == null) {
			// 160 zero samples are 20 ms at 8 kHz, and mode 20 encodes them into one 38-byte iLBC
			// frame.
			frame = new byte[38];
			IlbcCodec.encodeFrame(new short[160], 160, frame, 20);
		}
		return frame;
	}
}
