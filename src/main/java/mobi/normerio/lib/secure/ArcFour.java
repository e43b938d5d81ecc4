/*
 * Holds the cipher state: the 256-byte permutation and the indexes x and y.
 */
package mobi.normerio.lib.secure;

/**
 * The RC4 stream cipher; encrypting and decrypting are the same operation on the key stream.
 */
public class ArcFour {

  private final byte[] state = new byte[256];
  private int x;
  private int y;

  /**
   * Must be called before encrypt. key must be non-empty, because a length of 0 makes i %
   * key.length throw ArithmeticException.
   */
  public void setKey(byte[] key) {
    for (int i = 0; i < 256; i++) {
      state[i] = (byte) i;
    }
    x = 0;
    y = 0;
    int j = 0;
    for (int i = 0; i < 256; i++) {
      // Bytes are signed, but the & 0xff mask still gives the right index. A state byte of 200
      // reads as -56, and the masked sum matches j+200 mod 256.
      j = (j + state[i] + key[i % key.length]) & 0xff;
      byte t = state[i];
      state[i] = state[j];
      state[j] = t;
    }
  }

  /**
   * State carries over between calls, so both ends must process the same bytes in the same order.
   * in and out may be the same array at the same offset.
   */
  public void encrypt(byte[] in, int inOff, byte[] out, int outOff, int len) {
    for (int k = 0; k < len; k++) {
      x = (x + 1) & 0xff;
      y = (y + state[x]) & 0xff;
      byte t = state[x];
      state[x] = state[y];
      state[y] = t;
      out[outOff + k] = (byte) (in[inOff + k] ^ state[(state[x] + state[y]) & 0xff]);
    }
  }

  public void decrypt(byte[] in, int inOff, byte[] out, int outOff, int len) {
    encrypt(in, inOff, out, outOff, len);
  }
}
