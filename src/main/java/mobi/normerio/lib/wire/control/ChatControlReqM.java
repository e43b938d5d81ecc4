package mobi.normerio.lib.wire.control;

/**
 * Asks the server to change the mute or block flags of a chat.
 */
public class ChatControlReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	/**
	 * Null flags inside it are left unchanged.
	 */
	public ChatControl chatControl;

	public ChatControlReqM(int msgId, ChatControl chatControl) {
		this.msgId = msgId;
		this.chatControl = chatControl;
	}

}
