/*
 * Maps each byte through one codebook: encode and decode rewrite a range of an array in place, and
 * the decorate methods wrap streams. Writes through the wrapped output stream are encoded, and
 * reads through the wrapped input stream are decoded. Both ends of a link must use the same
 * codebook.
 */
package mobi.normerio.lib.net.transport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Scrambles the bytes a link writes and unscrambles those it reads, with one codebook.
 */
public class ControlPlaneDataDecorator {

	private final Codebook codebook;

	public ControlPlaneDataDecorator(Codebook codebook) {
		this.codebook = codebook;
	}

	/**
	 * Covers indexes offset through offset+length-1. A length of 0 changes nothing.
	 */
	public void encode(byte[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			data[i] = codebook.encode(data[i]);
		}
	}

	public void decode(byte[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			data[i] = codebook.decode(data[i]);
		}
	}

	public InputStream decorate(InputStream in) {
		return new DecoratedInputStream(this, in);
	}

	public OutputStream decorate(OutputStream out) {
		return new FilterOutputStream(out) {
			@Override
			public void write(int b) throws IOException {
				// The single-byte path encodes too, so every way of writing goes through the
				// codebook.
				out.write(codebook.encode((byte) b));
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Encodes a copy so that the caller's buffer is left unchanged.
				byte[] copy = new byte[len];
				System.arraycopy(b, off, copy, 0, len);
				encode(copy, 0, len);
				out.write(copy, 0, len);
			}
		};
	}
}
