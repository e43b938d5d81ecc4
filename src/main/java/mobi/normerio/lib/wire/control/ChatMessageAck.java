package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Tells the sender of a chat message that its recipient got it.
 */
public class ChatMessageAck extends TiklMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no constructor, so every field starts as null or 0 until set.
	 */
	public int msgId;
	public GlobalizedNumber from;
	public GlobalizedNumber to;

}
