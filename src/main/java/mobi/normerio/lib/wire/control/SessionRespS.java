package mobi.normerio.lib.wire.control;

/**
 * Server reply to a session request: where to send the media, or the peers it does not know.
 */
public class SessionRespS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public boolean proceed;
	public int sessionId;
	/**
	 * Capitalised names kept as they are; renaming a field changes the default serialized form.
	 */
	public String UdpServer;
	public int DestPort;
	public String[] unknownPeers;

}
