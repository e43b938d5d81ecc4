/*
 * Holds the fields of a leave notice as public, writable fields: the message id, the chatroom id,
 * the departing number and a ChatroomState. The constructor fills all four.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Server notice that a member left a chatroom.
 */
public class ChatroomLeaveS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public String chatroomId;
	public GlobalizedNumber from;
	public ChatroomState currentState;

	public ChatroomLeaveS(int msgId, String chatroomId, GlobalizedNumber from, ChatroomState currentState) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.from = from;
		this.currentState = currentState;
	}

}
