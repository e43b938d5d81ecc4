package mobi.normerio.lib.wire.control;

import java.io.Serializable;
import java.util.Arrays;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * A chat message sent to one or more recipients; the wire form is Java serialization, so field
 * names and types must stay stable.
 */
public class ChatMessage extends TiklMessage {

	// if no flag is set, the message is just a regular message
	public static final int NO_FLAG = -1;
	// change avatar message
	public static final int SPECIAL_FLAG_AVATAR = 2;
	// page message
	public static final int SPECIAL_FLAG_PAGE = 1;

	public static final int UNKNOWN_LENGTH = -1;
	private static final long serialVersionUID = 1L; 

	/**
	 * uniquely identifies a message sent from sender to a receiver at specific
	 * moment
	 */
	public int msgId;

	/** the sender */
	public GlobalizedNumber from = new GlobalizedNumber("us",
			"You forgot to initialize Chat from field");
	public GlobalizedNumber[] to;

	/** if its just a text message this is the text, otherwise just a caption */
	public String message;

	/** media type of the message, see {@link MediaType} */
	public int mediaType = MediaType.LEGACY;
	/**
	 * Stays UNKNOWN_LENGTH (-1) until a length is set; -1 also marks unset preview and attachment
	 * sizes and attachedMsgId.
	 */
	public int length = UNKNOWN_LENGTH;
	public String previewUrl;
	public int previewSize = -1;
	public String previewExt;
	public String url;
	public int attachmentSize = -1;
	public String attachmentExt;
	public Location location;
	// certain message can have special flags on them.
	public int specialFlag = NO_FLAG;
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
	public boolean equals(Object object) {
		// Only msgId, from, to, message and the base fields are compared; media, URLs and flags
		// are ignored, and hashCode is not overridden to match.
		if (object instanceof ChatMessage) {
			final ChatMessage msg = (ChatMessage) object;
			boolean sameFrom, sameMessage;
			// A null from equals only another null from, and the same for message below.
			if (this.from == null) {
				sameFrom = (msg.from == null);
			} else {
				sameFrom = (this.from.equals(msg.from));
			}
			if (this.message == null) {
				sameMessage = (msg.message == null);
			} else {
				sameMessage = (this.message.equals(msg.message));
			}
			// Arrays.equals compares the recipients in order, so the same numbers in a different
			// order are unequal.
			return super.equals(object) && msgId == msg.msgId
					&& Arrays.equals(to, msg.to) && sameFrom && sameMessage;
		} else {
			return false;
		} 
	}

	/**
	 * An inner class, not static, so instances would need an enclosing ChatMessage; only its
	 * constants are read.
	 */
	public class MediaType {
		public static final int LEGACY = -1;

		public static final int TEXT = 0;
		public static final int VOICE_AMR = 10;
		public static final int VOICE_SPEEX = 11;
		public static final int IMAGE = 20;
		public static final int VIDEO = 30;
		public static final int LOCATION = 40;
		public static final int STATUS_CHANGE_NOTIFICATION = 50;

		public static final int VOICE_SNAP = 60;
		public static final int GENERIC_FILE = 70;

		public static final int SDK_CUSTOM_STRING = 1000;

	} 

	/**
	 * Must be Serializable because it is sent as a field of the serialized message.
	 */
	public static class Location implements Serializable {

		private static final long serialVersionUID = 1L; 

		public final double latitude;
		public final double longitude;

		public Location(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

	} 
}
