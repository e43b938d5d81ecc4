package mobi.normerio.lib.wire.control;

/**
 * Wraps a message addressed to userId for forwarding.
 */
public class ControlForwardS extends TiklMessage {

	private static final long serialVersionUID = 1L;
	
	// defaults to 1; a forwarded copy gets 0
 	public int ttl = 1;
	/**
	 * The msgId of the forward; the wrapped msg keeps its own.
	 */
	public final int msgId;
	public final String userId;
	// the payload object.
	public final TiklMessage  msg;
 	
 	
	public ControlForwardS(int msgId, String userId, TiklMessage msg) {
		this.msgId = msgId;
		this.userId = userId;
		this.msg = msg;
	}
	
	/**
	 * forward the request, based on a initiation message.
	 */
	public ControlForwardS(int msgId, ControlForwardS request) {
		this.msgId = msgId;
		this.userId = request.userId;
		this.msg = request.msg;
		this.ttl = 0;
	}


}
