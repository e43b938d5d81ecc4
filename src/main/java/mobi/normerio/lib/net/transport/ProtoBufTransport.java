package mobi.normerio.lib.net.transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * The control link over TCP: each TiklMessage envelope goes as a varint length and its protobuf
 * bytes, all passed through the decorator. Either end of a link (client or server) can use it.
 */
public class ProtoBufTransport implements UserLinkTransport {

	protected final Logger log;
	private volatile Socket socket;
	protected InputStream in;
	protected OutputStream out;

	public ProtoBufTransport(Socket socket, Logger log, int soTimeout) throws SocketException {
		this.socket = socket;
		this.log = log;
		// This timeout decides how long receiveProtoBufMesg waits before returning null.
		socket.setSoTimeout(soTimeout);
	}

	@Override
	public void init(ControlPlaneDataDecorator decorator) throws IOException {
		in = decorator.decorate(new BufferedInputStream(socket.getInputStream()));
		out = decorator.decorate(new BufferedOutputStream(socket.getOutputStream()));
	}

	@Override
	public synchronized void shutDown() {
		Socket s = socket;
		// Nulling first makes a second call do nothing. getSocket() then returns null.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				log.warn("Failed to close control socket", e);
			}
		}
	}

	@Override
	public Socket getSocket() {
		return socket;
	}

	@Override
	public void writeMesg(TiklMessage msg) throws IOException, MsgConverter.ParsingError {
		// Throws ParsingError when the message cannot be converted.
		writeProtoBufMsg(MsgConverter.j2pb(msg));
	}

	@Override
	public synchronized void writeProtoBufMsg(TiklMessages.TiklMessage msg) throws IOException {
		msg.writeDelimitedTo(out);
		// Flushing per message sends it now, rather than leaving it in the buffer.
		out.flush();
	}

	@Override
	public TiklMessages.TiklMessage receiveProtoBufMesg() throws IOException {
		int first;
		try {
			// Only the first byte may time out harmlessly, because no data has been consumed yet.
			// A timeout after it is an error.
			first = in.read();
		} catch (SocketTimeoutException e) {
			log.debug("No message within the socket timeout");
			return null;
		}
		if (first == -1) {
			throw new EOFException("control link closed by peer");
		}
		try {
			// never null: the length's first byte is already there
			return TiklMessages.TiklMessage.parseDelimitedFrom(
					new SequenceInputStream(new ByteArrayInputStream(new byte[] { (byte) first }), in));
		} catch (IOException e) {
			// a message was cut off part way; the stream can no longer be framed
			shutDown();
			// The link is already closed here. Later writes fail and getSocket() returns null.
			throw e;
		}
	}
}
