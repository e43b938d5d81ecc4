package mobi.normerio.lib.wire.control;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply to ChatControlStatusReqM: the flags found, and the chat keys that failed.
 */
public class ChatControlStatusRespS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	/**
	 * Both lists start empty, not null.
	 */
	public List<ChatControl> chatControls = new ArrayList<ChatControl>();
	public List<String> failedChatKeys = new ArrayList<String>();

	public ChatControlStatusRespS(int msgId) {
		this.msgId = msgId;
	}

}
