package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Invites this client into a one-to-one voice session on a media server.
 */
public class JoinSessionS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int sessionId;
	public GlobalizedNumber requester;
	/**
	 * No constructor here either; groupList is null until assigned, so check it before reading its
	 * length.
	 */
	public GlobalizedNumber[] groupList;
	public int connectProtocol;
	public String serverHost;
	public int serverPort;

}
