/*
 * Holds a message id, a chatroom id and the sender's number, all set by the constructor.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Leaves a chatroom.
 */
public class ChatroomLeaveM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public String chatroomId;
	public GlobalizedNumber from;

	public ChatroomLeaveM(int msgId, String chatroomId, GlobalizedNumber from) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.from = from;
	}

}
