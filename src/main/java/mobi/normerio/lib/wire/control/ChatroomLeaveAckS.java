/*
 * Holds a message id, a chatroom id and an int success code, all set by the constructor.
 */
package mobi.normerio.lib.wire.control;

/**
 * Server reply to ChatroomLeaveM.
 */
public class ChatroomLeaveAckS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public String chatroomId;
	public int success;

	public ChatroomLeaveAckS(int msgId, String chatroomId, int success) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.success = success;
	}

}
