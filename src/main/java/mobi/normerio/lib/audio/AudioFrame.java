package mobi.normerio.lib.audio;

/**
 * One recorded 20 ms frame: 160 PCM samples at 8 kHz and their 38-byte iLBC encoding.
 */
public class AudioFrame {
	/**
	 * 8000 samples per second times 0.020 s gives 160 samples.
	 */
	public final short[] pcmFrame = new short[160];
	/**
	 * 38 bytes every 20 ms is 38 × 8 × 50 = 15200 bits per second.
	 */
	public final byte[] ilbcFrame = new byte[38];
}
