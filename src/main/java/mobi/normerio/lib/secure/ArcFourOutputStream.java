/*
 * Encrypts bytes on their way to a wrapped stream through one ArcFour instance keyed at
 * construction; single-byte and whole-array writes both go through the three-argument write, so
 * the cipher state advances in the order bytes are written.
 */
package mobi.normerio.lib.secure;

import java.io.IOException;
import java.io.OutputStream;

public class ArcFourOutputStream extends OutputStream {

  private byte oneByte[] = new byte[1];
  private OutputStream out;
  private ArcFour myEncoder;

  public ArcFourOutputStream(OutputStream os, byte[] key) {
    this.out = os;
    myEncoder = new ArcFour();
    myEncoder.setKey(key);
  }
  
  @Override public void close() throws IOException {
    if (out != null) out.close();
    super.close();
  }
  
  @Override public void write(int b) throws IOException {
    oneByte[0] = (byte)b;
    write(oneByte);
  }
  
  @Override public void write(byte[] buffer, int offset, int length) throws IOException {
    // Ciphertext goes into a fresh array, so the caller's buffer is left unchanged.
    byte[] buf = new byte[length];
    myEncoder.encrypt(buffer, offset, buf, 0, length);
    out.write(buf, 0, length);
  }
  
  @Override public void write(byte[] buffer) throws IOException {
    write(buffer, 0, buffer.length);
  }
  
  @Override public void flush() throws IOException {
    out.flush();
  }
}
