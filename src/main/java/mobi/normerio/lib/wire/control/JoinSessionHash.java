package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Invites this client into a voice session of the group named by its hash.
 */
public class JoinSessionHash extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * No constructor; every field starts at its Java default, 0 or null, until assigned.
	 */
	public int sessionId;
	public GlobalizedNumber requester;
	public String groupHash;
	public int connectProtocol;
	public String serverHost;
	public int serverPort;

}
