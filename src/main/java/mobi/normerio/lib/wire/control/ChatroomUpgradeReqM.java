/*
 * Request carrying a chatroomId, the member numbers and a name, all set by the constructor. The
 * members array is kept by reference, so later changes to the caller's array show through.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Turns a group of numbers into a named chatroom.
 */
public class ChatroomUpgradeReqM extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String chatroomId;
	public GlobalizedNumber[] members;
	public String name;

	public ChatroomUpgradeReqM(String chatroomId, GlobalizedNumber[] members, String name) {
		this.chatroomId = chatroomId;
		this.members = members;
		this.name = name;
	}

}
