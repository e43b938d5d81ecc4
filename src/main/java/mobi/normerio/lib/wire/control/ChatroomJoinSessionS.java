package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Invites this client into a chatroom's voice session on a media server.
 */
public class ChatroomJoinSessionS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no constructor, so every field starts as null or 0 until set.
	 */
	public int sessionId;
	public GlobalizedNumber requester;
	public String chatroomId;
	public int connectProtocol;
	public String serverHost;
	public int serverPort;
	public DeliveryControl deliveryControl;

}
