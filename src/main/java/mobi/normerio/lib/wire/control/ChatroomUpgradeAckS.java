/*
 * Reply with the chatroomId and an int success code from the constructor. The currentState field
 * starts null and is filled in separately.
 */
package mobi.normerio.lib.wire.control;

/**
 * Server reply to ChatroomUpgradeReqM.
 */
public class ChatroomUpgradeAckS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String chatroomId;
	public int success;
	public ChatroomState currentState;

	public ChatroomUpgradeAckS(String chatroomId, int success) {
		this.chatroomId = chatroomId;
		this.success = success;
	}

}
