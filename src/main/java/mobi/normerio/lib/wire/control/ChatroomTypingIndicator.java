/*
 * Pairs the typer's number with a chatroomId, both set by the constructor. Unlike TypingIndicator,
 * it names a room instead of an array of recipients.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Tells a chatroom that the sender is typing.
 */
public class ChatroomTypingIndicator extends TiklMessage {

	private static final long serialVersionUID = 1L;

	public GlobalizedNumber from;
	public String chatroomId;

	public ChatroomTypingIndicator(GlobalizedNumber from, String chatroomId) {
		this.from = from;
		this.chatroomId = chatroomId;
	}

}
