package mobi.normerio.lib.audio;

/**
 * Latency offset in ms for the sound card's sampling rate: the native rates 44100 and 48000 run
 * the low latency path; the 8000 Hz fallback needs the default offset.
 */
public class ModelToLatency {

	private static final int DEFAULT_LATENCY = 230;
	private static final int NATIVE_RATE_LATENCY = 50;

	/**
	 * Any rate other than 44100 or 48000 gets 230 ms, not just the 8000 Hz fallback.
	 */
	public static int getMappedLatency(int sampleRate) {
		if (sampleRate == 44100 || sampleRate == 48000) {
			return NATIVE_RATE_LATENCY;
		}
		return DEFAULT_LATENCY;
	}
}
