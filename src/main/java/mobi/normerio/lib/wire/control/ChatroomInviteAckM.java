/*
 * Holds a message id and a chatroom id, both set by the constructor.
 */
package mobi.normerio.lib.wire.control;

/**
 * Acknowledges a chatroom invitation.
 */
public class ChatroomInviteAckM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public String chatroomId;

	public ChatroomInviteAckM(int msgId, String chatroomId) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
	}

}
