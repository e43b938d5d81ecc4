package mobi.normerio.lib.wire.control;

/**
 * Server reply to PubSubCreateM with the post's id and time.
 */
public class PubSubCreateAckS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Long id and server timestamp, unlike the int msgId of the call messages.
	 */
	public long msgId;
	public long serverTimestamp;

	public PubSubCreateAckS(long msgId, long serverTimestamp) {
		this.msgId = msgId;
		this.serverTimestamp = serverTimestamp;
	}

}
