/*
 * Carries only the long msgId of the post, set by the constructor.
 */
package mobi.normerio.lib.wire.control;

/**
 * Deletes a post.
 */
public class PubSubDeleteM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public long msgId;

	public PubSubDeleteM(long msgId) {
		this.msgId = msgId;
	}

}
