package mobi.normerio.lib.wire.control;

import java.util.List;

/**
 * Asks for the mute and block flags of the chats listed.
 */
public class ChatControlStatusReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	/**
	 * Each pair says whether its key is a gnum or a chatroom id.
	 */
	public List<ChatKeyPair> chatKeyPairs;

	public ChatControlStatusReqM(int msgId, List<ChatKeyPair> chatKeyPairs) {
		this.msgId = msgId;
		this.chatKeyPairs = chatKeyPairs;
	}

}
