/*
 * Holds the same four constructor fields as ChatroomInviteM. The invitee array is stored as
 * passed, not copied.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Server notice that numbers were invited into a chatroom.
 */
public class ChatroomInviteS extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public int msgId;
	public String chatroomId;
	public GlobalizedNumber from;
	public GlobalizedNumber[] invitee;
	/**
	 * Not set by the constructor; stays null until assigned.
	 */
	public ChatroomState currentState;

	public ChatroomInviteS(int msgId, String chatroomId, GlobalizedNumber from, GlobalizedNumber[] invitee) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.from = from;
		this.invitee = invitee;
	}

}
