/*
 * Holds the long msgId of the post and a boolean success flag, both set by the constructor.
 */
package mobi.normerio.lib.wire.control;

/**
 * Server reply to PubSubDeleteM.
 */
public class PubSubDeleteAckS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public long msgId;
	public boolean success;

	public PubSubDeleteAckS(long msgId, boolean success) {
		this.msgId = msgId;
		this.success = success;
	}

}
