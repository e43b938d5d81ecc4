/*
 * Holds a message id and a chatroom id, both set by the constructor.
 */
package mobi.normerio.lib.wire.control;

/**
 * Acknowledges a ChatroomLeaveS.
 */
public class ChatroomLeaveAckM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public String chatroomId;

	public ChatroomLeaveAckM(int msgId, String chatroomId) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
	}

}
