/*
 * Carries only an int msgId, which the constructor sets.
 */
package mobi.normerio.lib.wire.control;

/**
 * Acknowledges a ChatroomMissedCallS.
 */
public class ChatroomMissedCallAckM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;

	public ChatroomMissedCallAckM(int msgId) {
		this.msgId = msgId;
	}

}
