/*
 * Decodes each chunk in place after it is read from the wrapped stream.
 */
package mobi.normerio.lib.net.transport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Undoes a decorator on the bytes read through it.
 */
public class DecoratedInputStream extends FilterInputStream {

	private final ControlPlaneDataDecorator decorator;

	public DecoratedInputStream(ControlPlaneDataDecorator decorator, InputStream in) {
		super(in);
		this.decorator = decorator;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		// Masking keeps a byte of 0xff as 255, so it is never taken for end of stream (-1).
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		// Only the n bytes actually read are decoded. A return of 0 or -1 leaves the buffer
		// untouched.
		if (n > 0) {
			decorator.decode(b, off, n);
		}
		return n;
	}
}
