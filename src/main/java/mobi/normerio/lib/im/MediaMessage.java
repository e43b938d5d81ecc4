package mobi.normerio.lib.im;

import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;

/**
 * Wraps a one-to-one or group chat message together with local file state for its media.
 */
public class MediaMessage {
	/**
	 * Transient, so this in-progress flag is not serialized with the message.
	 */
	public transient boolean downloadingAttachment = false;

	public SuperChatMessage superChatMessage;
	// Local paths of the preview and of the full media download
	public String previewPath = null;
	public String attachMentPath = null;

	// Keep track of how many times we uploaded
	public int uploadCount = 0;

	private static final String TAG = "MediaMessage";

	public MediaMessage(boolean isGroup) {
		if (isGroup) {
			this.superChatMessage = new SuperChatMessage(new ChatroomChatMessage());
		} else {

			this.superChatMessage = new SuperChatMessage(new ChatMessage());
		}
	}

	public boolean isGroup() {
		return this.superChatMessage.isChatroomChatMessage();
	}

	public int getMediaType() {
		return this.superChatMessage.getMediaType();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is delegated to the wrapped message; another MediaMessage is compared
		// through its own inner message object.
		Object other = obj;
		if (obj instanceof MediaMessage) {
			SuperChatMessage otherSuper = ((MediaMessage) obj).superChatMessage;
			other = otherSuper.isChatMessage() ? otherSuper.getChatMessage() : otherSuper.getChatroomChatMessage();
		}
		Boolean b = false;
		if (this.superChatMessage.isChatMessage()) {
			b = this.superChatMessage.getChatMessage().equals(other);
		} else {
			b = this.superChatMessage.getChatroomChatMessage().equals(other);
		}
		return b;
	}
}
