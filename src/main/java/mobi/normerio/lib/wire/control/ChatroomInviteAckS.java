/*
 * Holds a message id, a chatroom id and an int success code, all set by the constructor.
 */
package mobi.normerio.lib.wire.control;

/**
 * Server reply to a chatroom invitation.
 */
public class ChatroomInviteAckS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public String chatroomId;
	public int success;
	/**
	 * Not set by the constructor; stays null until assigned.
	 */
	public ChatroomState currentState;

	public ChatroomInviteAckS(int msgId, String chatroomId, int success) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.success = success;
	}

}
