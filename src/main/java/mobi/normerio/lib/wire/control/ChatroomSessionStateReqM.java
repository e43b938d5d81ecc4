package mobi.normerio.lib.wire.control;

/**
 * Asks whether a chatroom has a voice session going.
 */
public class ChatroomSessionStateReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * The reply also carries a chatroomId, which lets an answer be matched to its request.
	 */
	public String chatroomId;

	public ChatroomSessionStateReqM(String chatroomId) {
		this.chatroomId = chatroomId;
	}

}
