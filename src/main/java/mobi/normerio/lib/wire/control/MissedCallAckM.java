/*
 * Holds only an int msgId, which the constructor sets.
 */
package mobi.normerio.lib.wire.control;

/**
 * Acknowledges a MissedCallS.
 */
public class MissedCallAckM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;

	public MissedCallAckM(int msgId) {
		this.msgId = msgId;
	}

}
