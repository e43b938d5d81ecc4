/*
 * Reply holding the chatroomId and an int success code from the constructor. The state field
 * starts null and has to be assigned separately.
 */
package mobi.normerio.lib.wire.control;

/**
 * Server reply to ChatroomSyncReqM.
 */
public class ChatroomSyncRespS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String chatroomId;
	public int success;
	public ChatroomState state;

	public ChatroomSyncRespS(String chatroomId, int success) {
		this.chatroomId = chatroomId;
		this.success = success;
	}

}
