/*
 * Converts PCM between sample rates by linear interpolation between neighbouring input samples.
 * Write8kTo16kFile doubles an 8 kHz frame into the reused pcm320 buffer and writes it as
 * little-endian bytes. interpolate handles any pair of rates.
 */
package mobi.normerio.lib.audio;

import java.io.BufferedOutputStream;
import java.io.IOException;

public class Resampler {

	private byte[] value = new byte[2];
	private short[]  pcm320 = new short[320];		

	/**
	 * Expects 160 input samples, so that interpolation fills all 320 slots of pcm320 before they
	 * are written. Each sample is written low byte first.
	 */
	public void Write8kTo16kFile(short[] inSamples, BufferedOutputStream  stream8k16K) throws IOException {

		interpolate8kTo16k(inSamples);
		for (short i = 0; i < 320; i++) {
			short sbits = pcm320[i];
			value[0] = (byte) (sbits & 0xFF);
			value[1] = (byte) ((sbits >> 8) & 0xFF);			
			stream8k16K.write(value);
		}
	}

	private void interpolate8kTo16k(short[] inSamples) {
		int goalRate = 16000;
		int sourceRate = 8000;
		int newSize = Math.round(((float) inSamples.length / sourceRate) * goalRate);
		float ratio = (float) newSize / inSamples.length;
		short[] outSamples = pcm320;
		for (int index = 0; index < newSize; index++) {
			int length = inSamples.length;
			// With ratio 2, output index 3 gives inPos 1.5, so it takes the midpoint of
			// inSamples[1] and inSamples[2] (fraction 0.5).
			float inPos = index / ratio;
			int inIndex1 = (int) inPos;
			int inIndex2 = inIndex1 + 1;
			// Clamping keeps the last output within range by repeating the final input sample.
			if (inIndex2 >= length) {
				inIndex2 = length - 1;
			}
			short d = inSamples[inIndex1];
			short e = inSamples[inIndex2];
			float fraction = inPos - inIndex1;
			outSamples[index] = (short) (d + (e - d) * fraction);
		}
	}

	public short[] interpolate(int sourceRate,int goalrate,short[] inSamples) {
		// Equal rates return the input array itself, not a new one.
		if (sourceRate != goalrate) {
			int newSize = Math.round(((float) inSamples.length / sourceRate)* goalrate);
			float ratio = (float) newSize / inSamples.length;
			short[] outSamples = new short[newSize];
			for (int index = 0; index < newSize; index++) {
				int length = inSamples.length;
				// For example, 320 samples from 16000 to 8000 gives ratio 0.5 and inPos equal to
				// index times 2, with fraction 0, so every second sample is kept.
				float inPos = index / ratio;
				int inIndex1 = (int) inPos;
				int inIndex2 = inIndex1 + 1;
				if (inIndex2 >= length) {
					inIndex2 = length - 1;
				}
				short d = inSamples[inIndex1];
				short e = inSamples[inIndex2];
				float fraction = inPos - inIndex1;
				outSamples[index] = (short) (d + (e - d) * fraction);
			}
			return outSamples;
		} else {
			// No change needed
			return inSamples;
		}
	}
}
