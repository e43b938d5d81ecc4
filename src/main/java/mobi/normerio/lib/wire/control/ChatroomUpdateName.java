/*
 * Holds a chatroomId and the new name string, both taken by the constructor as given, without
 * checks.
 */
package mobi.normerio.lib.wire.control;

/**
 * Renames a chatroom.
 */
public class ChatroomUpdateName extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public String chatroomId;
	public String name;

	public ChatroomUpdateName(String chatroomId, String name) {
		this.chatroomId = chatroomId;
		this.name = name;
	}

}
