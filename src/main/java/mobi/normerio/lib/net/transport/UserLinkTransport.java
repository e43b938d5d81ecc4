package mobi.normerio.lib.net.transport;

import java.io.IOException;
import java.net.Socket;

import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * A user's control link to the server, carrying framed TiklMessage envelopes.
 */
public interface UserLinkTransport {

	/**
	 * Must run before any read or write, because it sets up the streams.
	 */
	void init(ControlPlaneDataDecorator decorator) throws IOException;

	/** Closes the link; getSocket() returns null afterwards. */
	void shutDown();

	Socket getSocket();

	void writeMesg(TiklMessage msg) throws IOException, MsgConverter.ParsingError;

	void writeProtoBufMsg(TiklMessages.TiklMessage msg) throws IOException;

	/** The next envelope, or null when none came within the socket's timeout. */
	TiklMessages.TiklMessage receiveProtoBufMesg() throws IOException;
}
