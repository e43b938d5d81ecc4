/*
 * Holds msgId, the voice sessionId, the chatroomId and the from and to numbers as public fields,
 * all five set by the constructor. The int msgId is also the only field a ChatroomMissedCallAckM
 * carries.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Server notice of a missed chatroom call.
 */
public class ChatroomMissedCallS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public int sessionId;
	public String chatroomId;
	public GlobalizedNumber from;
	public GlobalizedNumber to;

	public ChatroomMissedCallS(int msgId, int sessionId, String chatroomId, GlobalizedNumber from, GlobalizedNumber to) {
		this.msgId = msgId;
		this.sessionId = sessionId;
		this.chatroomId = chatroomId;
		this.from = from;
		this.to = to;
	}

}
