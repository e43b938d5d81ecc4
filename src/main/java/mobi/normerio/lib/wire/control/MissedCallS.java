/*
 * Counterpart of ChatroomMissedCallS without a chatroomId. It holds msgId, sessionId and the from
 * and to numbers, all public and set by the constructor.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Server notice of a missed one-to-one call.
 */
public class MissedCallS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public int sessionId;
	public GlobalizedNumber from;
	public GlobalizedNumber to;

	public MissedCallS(int msgId, int sessionId, GlobalizedNumber from, GlobalizedNumber to) {
		this.msgId = msgId;
		this.sessionId = sessionId;
		this.from = from;
		this.to = to;
	}

}
