/*
 * Pairs a chatroomId with a single boolean, inCall. Both are public and set by the constructor.
 */
package mobi.normerio.lib.wire.control;

/**
 * Server reply to ChatroomSessionStateReqM.
 */
public class ChatroomSessionStateRespS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String chatroomId;
	public boolean inCall;

	public ChatroomSessionStateRespS(String chatroomId, boolean inCall) {
		this.chatroomId = chatroomId;
		this.inCall = inCall;
	}

}
