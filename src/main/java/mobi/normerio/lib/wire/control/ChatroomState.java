/*
 * Snapshot of a room: its id, member numbers and an int version, set by the constructor. The name
 * stays null until it is assigned directly, and the members array is stored as passed.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Members, version and name of a chatroom.
 */
public class ChatroomState extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String chatroomId;
	public GlobalizedNumber[] members;
	public int versionId;
	public String name;

	public ChatroomState(String chatroomId, GlobalizedNumber[] members, int versionId) {
		this.chatroomId = chatroomId;
		this.members = members;
		this.versionId = versionId;
	}

}
