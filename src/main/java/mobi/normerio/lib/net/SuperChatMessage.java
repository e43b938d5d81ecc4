/*
 * Wraps either a one-to-one ChatMessage or a ChatroomChatMessage behind a single set of accessors,
 * so callers can read and write the fields the two wire types share without checking which kind
 * they hold. Each constructor fills exactly one of two fields, and every accessor tests
 * chatMessage first, then falls through to chatroomChatMessage. Setters write directly into the
 * wrapped object's public fields, so any other holder of that object sees the change. Equality and
 * the string form are delegated to whichever message is wrapped.
 */
package mobi.normerio.lib.net;

import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;
import mobi.normerio.lib.wire.control.DeliveryControl;

public class SuperChatMessage {
    /**
     * Set only by the first constructor; a non-null value here takes priority in every accessor.
     */
    private ChatMessage chatMessage;
    /**
     * Set only by the second constructor; read by accessors only when chatMessage is null.
     */
    private ChatroomChatMessage chatroomChatMessage;

    /**
     * Leaves chatroomChatMessage null, so isChatMessage is true exactly when the argument is
     * non-null. Passing null leaves both fields null, and every accessor then fails with a
     * NullPointerException in its else branch.
     */
    public SuperChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * Leaves chatMessage null, so every accessor takes its else branch and operates on this
     * object.
     */
    public SuperChatMessage(ChatroomChatMessage chatroomChatMessage) {
        this.chatroomChatMessage = chatroomChatMessage;
    }

    /**
     * Tells the caller which wire type is inside, for code that needs fields beyond the shared
     * ones, such as the getters below that return the raw objects.
     */
    public boolean isChatroomChatMessage() {
        return (chatroomChatMessage != null);
    }

    public boolean isChatMessage() {
        return (chatMessage != null);
    }

    /**
     * Returns the wrapped instance itself, not a copy, so edits through it and through the setters
     * here affect the same object.
     */
    public ChatMessage getChatMessage() {
        return this.chatMessage;
    }

    public ChatroomChatMessage getChatroomChatMessage() {
        return this.chatroomChatMessage;
    }

    /**
     * Every accessor pair from here on follows the same dispatch. For example, a wrapper built
     * from a ChatMessage writes 1700 into chatMessage.timeStamp, and the chatroom message is never
     * touched.
     */
    public void setTimeStamp(long timeStamp) {
        if (chatMessage != null) {
            chatMessage.timeStamp = timeStamp;
        } else {
            chatroomChatMessage.timeStamp = timeStamp;
        }
    }

    /**
     * The else branch does not check for null, so a wrapper built with a null argument throws here
     * rather than returning 0.
     */
    public long getTimeStamp() {
        if (chatMessage != null) {
            return chatMessage.timeStamp;
        } else {
            return chatroomChatMessage.timeStamp;
        }
    }

    public void setDeviceType(String deviceType) {
        if (chatMessage != null) {
            chatMessage.deviceType = deviceType;
        } else {
            chatroomChatMessage.deviceType = deviceType;
        }
    }

    public String getDeviceType() {
        if (chatMessage != null) {
            return chatMessage.deviceType;
        } else {
            return chatroomChatMessage.deviceType;
        }
    }

    /**
     * The id is stored as an int in both wire types, so this wrapper neither widens nor narrows
     * it.
     */
    public void setMsgId(int id) {
        if (chatMessage != null) {
            chatMessage.msgId = id;
        } else {
            chatroomChatMessage.msgId = id;
        }
    }

    public int getMsgId() {
        if (chatMessage != null) {
            return chatMessage.msgId;
        } else {
            return chatroomChatMessage.msgId;
        }
    }

    /**
     * Stores the GlobalizedNumber reference as given; later changes to that object show through
     * getFrom.
     */
    public void setFrom(GlobalizedNumber from) {
        if (chatMessage != null) {
            chatMessage.from = from;
        } else {
            chatroomChatMessage.from = from;
        }
    }

    public GlobalizedNumber getFrom() {
        if (chatMessage != null) {
            return chatMessage.from;
        } else {
            return chatroomChatMessage.from;
        }
    }

    public void setMessage(String message) {
        if (chatMessage != null) {
            chatMessage.message = message;
        } else {
            chatroomChatMessage.message = message;
        }
    }

    public String getMessage() {
        if (chatMessage != null) {
            return chatMessage.message;
        } else {
            return chatroomChatMessage.message;
        }
    }

    /**
     * Takes the raw int code as given; nothing here checks it against a known set of media types.
     */
    public void setMediaType(int type) {
        if (chatMessage != null) {
            chatMessage.mediaType = type;
        } else {
            chatroomChatMessage.mediaType = type;
        }
    }

    public int getMediaType() {
        if (chatMessage != null) {
            return chatMessage.mediaType;
        } else {
            return chatroomChatMessage.mediaType;
        }
    }

    public void setUrl(String url) {
        if (chatMessage != null) {
            chatMessage.url = url;
        } else {
            chatroomChatMessage.url = url;
        }
    }

    public String getUrl() {
        if (chatMessage != null) {
            return chatMessage.url;
        } else {
            return chatroomChatMessage.url;
        }
    }

    /**
     * Each URL setter replaces only its own field, so a preview URL can be set without touching
     * the main url or the browser variants.
     */
    public void setPreviewUrl(String url) {
        if (chatMessage != null) {
            chatMessage.previewUrl = url;
        } else {
            chatroomChatMessage.previewUrl = url;
        }
    }

    public String getPreviewUrl() {
        if (chatMessage != null) {
            return chatMessage.previewUrl;
        } else {
            return chatroomChatMessage.previewUrl;
        }
    }

    public void setBrowserUrl(String url) {
        if (chatMessage != null) {
            chatMessage.browserUrl = url;
        } else {
            chatroomChatMessage.browserUrl = url;
        }
    }

    public String getBrowserUrl() {
        if (chatMessage != null) {
            return chatMessage.browserUrl;
        } else {
            return chatroomChatMessage.browserUrl;
        }
    }

    public void setBrowserPreviewUrl(String url) {
        if (chatMessage != null) {
            chatMessage.browserPreviewUrl = url;
        } else {
            chatroomChatMessage.browserPreviewUrl = url;
        }
    }

    public String getBrowserPreviewUrl() {
        if (chatMessage != null) {
            return chatMessage.browserPreviewUrl;
        } else {
            return chatroomChatMessage.browserPreviewUrl;
        }
    }

    public void setLiveAvatarUrl(String url) {
        if (chatMessage != null) {
            chatMessage.liveAvatarUrl = url;
        } else {
            chatroomChatMessage.liveAvatarUrl = url;
        }
    }

    public String getLiveAvatarUrl() {
        if (chatMessage != null) {
            return chatMessage.liveAvatarUrl;
        } else {
            return chatroomChatMessage.liveAvatarUrl;
        }
    }

    /**
     * length, previewSize and attachmentSize are three separate int fields, each passed through
     * unchanged.
     */
    public void setLength(int length) {
        if (chatMessage != null) {
            chatMessage.length = length;
        } else {
            chatroomChatMessage.length = length;
        }
    }

    public int getLength() {
        if (chatMessage != null) {
            return chatMessage.length;
        } else {
            return chatroomChatMessage.length;
        }
    }

    public void setPreviewSize(int size) {
        if (chatMessage != null) {
            chatMessage.previewSize = size;
        } else {
            chatroomChatMessage.previewSize = size;
        }
    }

    public int getPreviewSize() {
        if (chatMessage != null) {
            return chatMessage.previewSize;
        } else {
            return chatroomChatMessage.previewSize;
        }
    }

    public void setAttachmentSize(int size) {
        if (chatMessage != null) {
            chatMessage.attachmentSize = size;
        } else {
            chatroomChatMessage.attachmentSize = size;
        }
    }

    public int getAttachmentSize() {
        if (chatMessage != null) {
            return chatMessage.attachmentSize;
        } else {
            return chatroomChatMessage.attachmentSize;
        }
    }

    public void setPreviewExt(String ext) {
        if (chatMessage != null) {
            chatMessage.previewExt = ext;
        } else {
            chatroomChatMessage.previewExt = ext;
        }
    }

    public String getPreviewExt() {
        if (chatMessage != null) {
            return chatMessage.previewExt;
        } else {
            return chatroomChatMessage.previewExt;
        }
    }

    public void setAttachmentExt(String ext) {
        if (chatMessage != null) {
            chatMessage.attachmentExt = ext;
        } else {
            chatroomChatMessage.attachmentExt = ext;
        }
    }

    public String getAttachmentExt() {
        if (chatMessage != null) {
            return chatMessage.attachmentExt;
        } else {
            return chatroomChatMessage.attachmentExt;
        }
    }

    /**
     * Both wire types take the nested ChatMessage.Location type, so one location object can be
     * moved between the two kinds of message.
     */
    public void setLocation(ChatMessage.Location location) {
        if (chatMessage != null) {
            chatMessage.location = location;
        } else {
            chatroomChatMessage.location = location;
        }
    }

    public ChatMessage.Location getLocation() {
        if (chatMessage != null) {
            return chatMessage.location;
        } else {
            return chatroomChatMessage.location;
        }
    }

    /**
     * The flag is stored as a plain int; this wrapper applies no bitmask meaning to it.
     */
    public void setSpecialFlag(int flag) {
        if (chatMessage != null) {
            chatMessage.specialFlag = flag;
        } else {
            chatroomChatMessage.specialFlag = flag;
        }
    }

    public int getSpecialFlag() {
        if (chatMessage != null) {
            return chatMessage.specialFlag;
        } else {
            return chatroomChatMessage.specialFlag;
        }
    }

    /**
     * Sets a plain boolean on the wrapped message; any handling of unknown media types is left to
     * whatever reads this field later.
     */
    public void setIgnoringUnknownMediaType(boolean flag) {
        if (chatMessage != null) {
            chatMessage.ignoringUnknownMediaType = flag;
        } else {
            chatroomChatMessage.ignoringUnknownMediaType = flag;
        }
    }

    public boolean getIgnoringUnknownMediaType() {
        if (chatMessage != null) {
            return chatMessage.ignoringUnknownMediaType;
        } else {
            return chatroomChatMessage.ignoringUnknownMediaType;
        }
    }

    public void setIsWallPost(boolean flag) {
        if (chatMessage != null) {
            chatMessage.isWallPost = flag;
        } else {
            chatroomChatMessage.isWallPost = flag;
        }
    }

    public boolean getIsWallPost() {
        if (chatMessage != null) {
            return chatMessage.isWallPost;
        } else {
            return chatroomChatMessage.isWallPost;
        }
    }

    /**
     * A null display name is stored as-is and returned unchanged by the getter.
     */
    public void setSenderDisplayName(String displayName) {
        if (chatMessage != null) {
            chatMessage.senderDisplayName = displayName;
        } else {
            chatroomChatMessage.senderDisplayName = displayName;
        }
    }

    public String getSenderDisplayName() {
        if (chatMessage != null) {
            return chatMessage.senderDisplayName;
        }  else {
            return chatroomChatMessage.senderDisplayName;
        }
    }

    /**
     * Holds the id of another message; this wrapper does not check that such a message exists.
     */
    public void setAttachedMsgId(int msgId) {
        if (chatMessage != null) {
            chatMessage.attachedMsgId = msgId;
        } else {
            chatroomChatMessage.attachedMsgId = msgId;
        }
    }

    public int getAttachedMsgId() {
        if (chatMessage != null) {
            return chatMessage.attachedMsgId;
        } else {
            return chatroomChatMessage.attachedMsgId;
        }
    }

    /**
     * Only the boolean field is changed here; nothing in this class resends anything.
     */
    public void setResend(boolean resend) {
        if (chatMessage != null) {
            chatMessage.resend = resend;
        } else {
            chatroomChatMessage.resend = resend;
        }
    }

    public boolean getResend() {
        if (chatMessage != null) {
            return chatMessage.resend;
        } else {
            return chatroomChatMessage.resend;
        }
    }

    /**
     * A new DeliveryControl is built on every call and replaces any previous one, so all four
     * values must be given together; there is no way to update just one of them.
     */
    public void setDeliveryControl(boolean isDeliveryConfirmed, boolean isReadConfirmed, String requestContent, String confirmationContent) {
        if (chatMessage != null) {
            chatMessage.deliveryControl = new DeliveryControl(isDeliveryConfirmed, isReadConfirmed, requestContent, confirmationContent);
        } else {
            chatroomChatMessage.deliveryControl = new DeliveryControl(isDeliveryConfirmed, isReadConfirmed, requestContent, confirmationContent);
        }
    }
	
	/**
	 * True only when both wrappers hold the same kind of message and the wrapped objects are
	 * equal. Tracing it: two wrappers around equal ChatMessages take the first branch and return
	 * true. A ChatMessage wrapper compared with a chatroom wrapper matches neither branch and
	 * returns false, even if the field values agree. Two wrappers built with null also return
	 * false, because both kind checks fail.
	 */
	@Override
	public boolean equals(Object otherObject) {
		if (otherObject instanceof SuperChatMessage) {
			SuperChatMessage cm = (SuperChatMessage) otherObject;
			// isChatMessage is checked before getChatMessage().equals, so the equals call is never
			// made on a null field.
			if (isChatMessage() && cm.isChatMessage() && getChatMessage().equals(cm.getChatMessage())) {
				return true;
			} else if (isChatroomChatMessage() && cm.isChatroomChatMessage() && getChatroomChatMessage().equals(cm.getChatroomChatMessage())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Delegates to the wrapped message's own toString. The fixed text is reached only when both
	 * fields are null, which happens when a constructor was given null.
	 */
	@Override
	public String toString() {
		if (isChatMessage()) {
			return getChatMessage().toString();
		} else if (isChatroomChatMessage()) {
			return getChatroomChatMessage().toString();
		} else {
			return "EmptySuperChatMessage";
		}
	}
	
}
