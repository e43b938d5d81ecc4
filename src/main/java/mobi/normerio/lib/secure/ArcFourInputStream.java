/*
 * Decrypts a wrapped stream as it is read, using one ArcFour instance keyed at construction; every
 * read variant ends in the three-argument read, so the cipher state advances in stream order.
 */
package mobi.normerio.lib.secure;

import java.io.IOException;
import java.io.InputStream;

public class ArcFourInputStream extends InputStream {

  private byte[] oneByte = new byte[1];
  private ArcFour myDecoder = new ArcFour();
  private final InputStream in;

  public ArcFourInputStream(InputStream is, byte[] key) { 
    myDecoder.setKey(key); 
    this.in = is;
  }
  
  @Override public void close() throws IOException {
    if (in != null) {
      in.close();
    }
    super.close();
  }
  
  @Override public int read() throws IOException {
    if (read(oneByte) == -1) return -1;
    return oneByte[0] & 0xff;
  }
  
  @Override public int read(byte[] buffer, int offset, int length) throws IOException {
    // Only the n bytes actually read are decrypted into buffer at offset, so a short read returns
    // fewer than length bytes.
    byte[] buf = new byte[length];
    int n = in.read(buf);
    if (n == -1) return n;
    myDecoder.decrypt(buf, 0, buffer, offset, n);
    return n;
  }
  
  @Override public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }
  
  @Override public int available() throws IOException {
    return in.available();
  }
  
}
