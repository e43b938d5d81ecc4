package mobi.normerio.lib.wire.control;

/**
 * Tells the sender of a chat message that the server took it.
 */
public class ChatMessageServerAck extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Names the chat message the server took.
	 */
	public int msgId;

	public ChatMessageServerAck(int msgId) {
		this.msgId = msgId;
	}

}
