package mobi.normerio.lib.wire.control;

/**
 * Server reply to ChatControlReqM; isSuccess is 0 when the change was made.
 */
public class ChatControlAckS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public ChatControl chatControl;
	/**
	 * 0 means the change was made.
	 */
	public int isSuccess;

	public ChatControlAckS(int msgId, ChatControl chatControl, int isSuccess) {
		this.msgId = msgId;
		this.chatControl = chatControl;
		this.isSuccess = isSuccess;
	}

}
