/*
 * Classifies chat messages by their integer media type and special flag, and reports received and
 * sent chat metrics under a type name. Each overload that takes a SuperChatMessage reads
 * getMediaType or getSpecialFlag and hands off to the int version: the page and avatar-change
 * checks use the flag, and the others use the type. The enum has a single INSTANCE, every member
 * is static, and no state is held.
 */
package mobi.normerio.lib.im;

import com.zenviro.arcvoice.utils.MetricsManager;

import mobi.normerio.lib.net.SuperChatMessage;

public enum MediaTypes
{
    INSTANCE;

    public static boolean isTextType(SuperChatMessage msg) {
        // A message whose flag is 1, which isPage treats as a page, always returns false here
        // whatever its type. Otherwise -1 and 0 count as text.
        if (msg.getSpecialFlag() == 1) {
            return false;
        }
        return isTextType(msg.getMediaType());
    }

    public static boolean needsBorder(SuperChatMessage msg) {
        return needsBorder(msg.getMediaType());
    }

    public static boolean isSmallUpload(SuperChatMessage msg) {
        return isSmallUpload(msg.getMediaType());
    }

    public static boolean isPlainMessage(SuperChatMessage msg) {
        return isPlainMessage(msg.getMediaType());
    }

    /**
     * Unlike isTextType(SuperChatMessage), this ignores the special flag. It also calls
     * isTextType(int) rather than isText(int), so types -1 and 0 both return true.
     */
    public static boolean isText(SuperChatMessage msg) {
        return isTextType(msg.getMediaType());
    }

    public static boolean isPage(SuperChatMessage msg) {
        return isPage(msg.getSpecialFlag());
    }

    public static boolean isVoice(SuperChatMessage msg) {
        return isVoice(msg.getMediaType());
    }

    public static boolean isImage(SuperChatMessage msg) {
        return isImage(msg.getMediaType());
    }

    public static boolean isVideo(SuperChatMessage msg) {
        return isVideo(msg.getMediaType());
    }
    public static boolean isImageOrVideo(SuperChatMessage msg) {
        return isImageOrVideo(msg.getMediaType());
    }
    /**
     * True for 20 or 30, the same two types for which hasSize returns true.
     */
    public static boolean isImageOrVideo(int msgType) {
     return (isImage(msgType) || isVideo(msgType));
 }

    public static boolean isLocation(SuperChatMessage msg) {
        return isLocation(msg.getMediaType());
    }

    public static boolean isAvatarChange(SuperChatMessage msg) {
        return isAvatarChange(msg.getSpecialFlag());
    }

    public static boolean hasSize(SuperChatMessage msg) {
        return hasSize(msg.getMediaType());
    }

    public static boolean isSupportedRichMediaType(SuperChatMessage msg) {
        return isSupportedRichMediaType(msg.getMediaType());
    }

    public static boolean isSupportedMediaType(SuperChatMessage msg) {
        return isSupportedMediaType(msg.getMediaType());
    }

    public static void sendChatReceivedMetric(SuperChatMessage msg, int len, String id) {

        boolean isGroup = msg.isChatroomChatMessage();

        // The page check runs first, so a page is counted as "Page" whatever its media type. Types
        // missing from the switch, including -1 and 10, send no received metric.
        if (isPage(msg)) {
            MetricsManager.INSTANCE.chatMsgReceived("Page", isGroup, len, id);
            return;
        }
        switch (msg.getMediaType()) {
            case 0:
                MetricsManager.INSTANCE.chatMsgReceived("Text", isGroup, len, id);
                break;
            case 40:
                MetricsManager.INSTANCE.chatMsgReceived("Location", isGroup, len, id);
                break;
            case 11:
                MetricsManager.INSTANCE.chatMsgReceived("Audio", isGroup, len, id);
                break;
            case 20:
                MetricsManager.INSTANCE.chatMsgReceived("Image", isGroup, len, id);
                break;
            case 30:
                MetricsManager.INSTANCE.chatMsgReceived("Video", isGroup, len, id);
                break;
        }
    }

    public static void sendChatSentMetric(SuperChatMessage msg) {

        boolean isGroup = msg.isChatroomChatMessage();

        if (isPage(msg)) {
            MetricsManager.INSTANCE.chatMsgSent("Page", isGroup);
            return;
        }
        // Unlike the received metric, type 10 is counted as "Audio" here along with 11; -1 and any
        // other unlisted type send nothing.
        switch (msg.getMediaType()) {
            case 0:
                MetricsManager.INSTANCE.chatMsgSent("Text", isGroup);
                break;
            case 40:
                MetricsManager.INSTANCE.chatMsgSent("Location", isGroup);
                break;
            case 10:
            case 11:
                MetricsManager.INSTANCE.chatMsgSent("Audio", isGroup);
                break;
            case 20:
                MetricsManager.INSTANCE.chatMsgSent("Image", isGroup);
                break;
            case 30:
                MetricsManager.INSTANCE.chatMsgSent("Video", isGroup);
                break;
        }
    }

    public static String getTypeString(int type) {
        String typeString = "";
        // Types 10 and 11 both map to "Voice", and any unlisted type returns the empty string.
        switch (type) {
            case -1:
                typeString = "Legacy";
                break;
            case 0:
                typeString = "Text";
                break;
            case 40:
                typeString = "Location";
                break;
            case 10:
            case 11:
                typeString = "Voice";
                break;
            case 20:
                typeString = "Image";
                break;
            case 30:
                typeString = "Video";
                break;
        }
        return typeString;
    }

    public static boolean hasSize(int type) {
        return type == 20
                || type == 30;
    }

    public static boolean isAvatarChange(int flag) {
        return flag == 2;
    }

    public static boolean isImage(int type) {
        return type == 20;
    }

    public static boolean isLocation(int type) {
        return type == 40;
    }

    public static boolean isPage(int flag) {
        return flag == 1;
    }

    public static boolean isPlainMessage(int type) {
        return type == -1
                || type == 0;
    }

    /**
     * The small-upload set is -1, 0 and 40; since 40 is also in the rich-media set, a location
     * message belongs to both.
     */
    public static boolean isSmallUpload(int type) {
        return type == -1
                || type == 0
                || type == 40;
    }

    /**
     * The union of the plain types (-1, 0) and the rich-media types (10, 11, 20, 30, 40).
     */
    public static boolean isSupportedMediaType(int type) {
        return type == -1
                || type == 0
                || type == 10
                || type == 11
                || type == 20
                || type == 30
                || type == 40;
    }

    public static boolean isSupportedRichMediaType(int type) {
        return type == 10
                || type == 11
                || type == 20
                || type == 30
                || type == 40;
    }

    public static boolean isText(int type) {
        return type == 0;
    }

    public static boolean isTextType(int type) {
        return type == -1
                || type == 0;
    }

    public static boolean isVideo(int type) {
        return type == 30;
    }

    public static boolean isVoice(int type) {
        return type == 10
                || type == 11;
    }

    /**
     * Types 40, 10 and 11 return true; the image and video types (20, 30) and the plain types
     * return false.
     */
    public static boolean needsBorder(int type) {
        return  type == 40
                || type == 10
                || type == 11;
    }
}
