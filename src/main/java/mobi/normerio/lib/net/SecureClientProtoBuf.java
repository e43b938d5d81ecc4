package mobi.normerio.lib.net;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;

import mobi.normerio.lib.log.Logger;
import mobi.normerio.lib.net.transport.ControlPlaneDataDecorator;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.secure.ArcFourInputStream;
import mobi.normerio.lib.secure.ArcFourOutputStream;
import mobi.normerio.lib.wire.control.TiklMessage;

/**
 * The control link with RC4 over the framing: the client opens with a fresh 16-byte session key
 * (sent before the decorated stream starts), and both directions are then keyed with it.
 * Messages carry random padding so their sizes vary.
 */
public class SecureClientProtoBuf extends ProtoBufTransport {

	private static final int KEY_LENGTH = 16;

	public SecureClientProtoBuf(Socket socket, Logger log, int soTimeout) throws SocketException {
		super(socket, log, soTimeout);
	}

	@Override
	public void init(ControlPlaneDataDecorator decorator) throws IOException {
		byte[] key = new byte[KEY_LENGTH];
		new SecureRandom().nextBytes(key);
		// The key goes straight to the socket, before super.init wraps the streams, so it is
		// neither scrambled nor encrypted and arrives first.
		getSocket().getOutputStream().write(key);
		super.init(decorator);
		in = new ArcFourInputStream(in, key);
		out = new ArcFourOutputStream(out, key);
	}

	@Override
	public void writeMesg(TiklMessage msg) throws IOException, MsgConverter.ParsingError {
		// Random padding makes equal messages differ in size on the wire.
		writeProtoBufMsg(MsgConverter.j2pbWithRandomPadding(msg));
	}
}
