package mobi.normerio.lib.wire.control;

/**
 * Asks for the current state of a chatroom.
 */
public class ChatroomSyncReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept at 1 so instances written earlier still deserialize.
	 */
	public String chatroomId;

	public ChatroomSyncReqM(String chatroomId) {
		this.chatroomId = chatroomId;
	}

}
