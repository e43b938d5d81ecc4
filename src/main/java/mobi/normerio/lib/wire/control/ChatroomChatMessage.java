package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Chatroom form of ChatMessage with the same field set, plus chatroomId in place of the recipient
 * array.
 */
public class ChatroomChatMessage extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId = null;

	/**
	 * uniquely identifies a message sent from sender to a receiver at specific
	 * moment
	 */
	public int msgId;
	/** the sender */
	public GlobalizedNumber from = new GlobalizedNumber("us",
			"You forgot to initialize Chat from field");

	/** if its just a text message this is the text, otherwise just a caption */
	public String message;
	/** media type of the message, see {@link ChatMessage.MediaType} */
	public int mediaType = ChatMessage.MediaType.LEGACY;
	public int length = ChatMessage.UNKNOWN_LENGTH;
	public String previewUrl;
	public int previewSize = -1;
	public String previewExt;
	public String url;
	public int attachmentSize = -1;
	public String attachmentExt;
	public ChatMessage.Location location;
	// certain message can have special flags on them.
	public int specialFlag = ChatMessage.NO_FLAG;
	public String liveAvatarUrl;
	public boolean ignoringUnknownMediaType = false;
	public boolean isWallPost = false;
	public int attachedMsgId = -1;
	public String browserUrl;
	public String browserPreviewUrl;
	public String senderDisplayName;
	public boolean resend = false;
	public DeliveryControl deliveryControl = null;

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ChatroomChatMessage) {
			final ChatroomChatMessage msgObj = (ChatroomChatMessage) obj;
			// A null from or message equals only another null, as in ChatMessage.
			boolean sameFrom = (from == null ? msgObj.from == null : from.equals(msgObj.from));
			boolean sameMessage = (message == null ? msgObj.message == null : message.equals(msgObj.message));
			// Equality uses msgId, chatroomId, from, message and the base fields; media, URLs and
			// flags do not count.
			return super.equals(obj)
					&& msgId == msgObj.msgId
					&& (chatroomId == null ? msgObj.chatroomId == null : chatroomId.equals(msgObj.chatroomId))
					&& sameFrom && sameMessage;
		} else {
			return false;
		}
	} 
}
