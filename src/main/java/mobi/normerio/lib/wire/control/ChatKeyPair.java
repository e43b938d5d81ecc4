package mobi.normerio.lib.wire.control;

import java.io.Serializable;

/**
 * Names a one-to-one chat (a gnum string) or a chatroom (its id).
 */
public class ChatKeyPair implements Serializable {

	private static final long serialVersionUID = 1L;

	public String chatKey;
	/**
	 * When true, chatKey is a chatroom id; otherwise it is a gnum string.
	 */
	public boolean isChatroom;

	public ChatKeyPair(String chatKey, boolean isChatroom) {
		this.chatKey = chatKey;
		this.isChatroom = isChatroom;
	}

}
