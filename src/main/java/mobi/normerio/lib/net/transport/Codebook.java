package mobi.normerio.lib.net.transport;

import java.util.Random;

/**
 * A byte substitution table and its inverse, drawn from a seed, so both ends of a link that
 * share the seed can scramble and unscramble the bytes.
 */
public class Codebook {

	private final byte[] encodeTable = new byte[256];
	private final byte[] decodeTable = new byte[256];

	protected Codebook(long seed) {
		int[] perm = new int[256];
		for (int i = 0; i < 256; i++) {
			perm[i] = i;
		}
		Random random = new Random(seed);
		// A Fisher–Yates shuffle. java.util.Random's algorithm is specified, so the same seed
		// gives the same table on every JVM.
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = perm[i];
			perm[i] = perm[j];
			perm[j] = t;
		}
		for (int i = 0; i < 256; i++) {
			encodeTable[i] = (byte) perm[i];
			// The inverse table guarantees decode(encode(b)) == b for all 256 values.
			decodeTable[perm[i]] = (byte) i;
		}
	}

	public byte encode(byte b) {
		// Masking maps negative bytes to indices 128..255.
		return encodeTable[b & 0xff];
	}

	public byte decode(byte b) {
		return decodeTable[b & 0xff];
	}
}
