package mobi.raltetec.lib.bb;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Buffers written PCM chunks and hands them out as fixed-size frames.
 *
 */
public class PcmRecordingStream extends OutputStream {
	
	static final int FRAME_SIZE=150;
	private volatile boolean isOpen_ = true;

	/**
	 * The Vector is also the monitor for all waits and notifies.
	 */
	private volatile Vector chunks_ = new Vector();

	public void close() {
		// Readers blocked in getPcmFrame wake and return null.
		isOpen_ = false;
		synchronized (chunks_) {
			chunks_.notifyAll();
		}
	}

	public void write(byte[] b) {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) {
		if (b == null) {
			throw new NullPointerException();
		}

		if (off < 0 || len < 0 || off + len > b.length) {
			throw new IndexOutOfBoundsException();
		}
		// copy the data, since the caller may reuse its buffer
		byte[] tmp = new byte[len];
		System.arraycopy(b, off, tmp, 0, len);
		appendChunk(tmp);
	}

	private void appendChunk(byte[] pcm) {
		synchronized (chunks_) {
			chunks_.addElement(pcm);
			chunks_.notifyAll();
		}
	}

	/**
	 * Single-byte writes are rejected; only array writes are buffered.
	 */
	public void write(int i) throws IOException {
		throw new IOException("Unsupported write API");
	}

	public void flush() {
	}

	/**
	 * Blocking call until it reads {@link #FRAME_SIZE} bytes
	 * 
	 * @return null if the stream is closed
	 * @throws InterruptedException
	 */
	public byte[] getPcmFrame() throws InterruptedException {
		synchronized (chunks_) {
			int pos = 0;
			byte[] result = new byte[PcmRecordingStream.FRAME_SIZE];
			while (pos < PcmRecordingStream.FRAME_SIZE) {
				// Loop guards against spurious wakeups.
				while (isOpen_ && chunks_.isEmpty()) {
					chunks_.wait();
				}
				// Closing drops any partly filled frame and any queued data.
				if (!isOpen_) {
					return null;
				}

				byte[] pcm = (byte[]) chunks_.firstElement();
				int bytesToRead = (PcmRecordingStream.FRAME_SIZE - pos);
				// A negative diff means the chunk is too small to finish the frame, so all of it
				// is used and the loop continues.
				int diff = pcm.length - bytesToRead;
				if (diff < 0) {
					System.arraycopy(pcm, 0, result, pos, pcm.length);
					chunks_.removeElementAt(0);
					pos += pcm.length;
				} else {
					// Example: pos 100 and a 80-byte chunk copies 50 bytes and puts the remaining
					// 30 back at the front.
					System.arraycopy(pcm, 0, result, pos, bytesToRead);
					chunks_.removeElementAt(0);
					if (diff > 0) {
						// put the unread rest back at the front
						byte[] remainder = new byte[diff];
						System.arraycopy(pcm, bytesToRead, remainder, 0, diff);
						chunks_.insertElementAt(remainder, 0);
					}
					return result;
				}
			}
			return result;
		}
	}

}
