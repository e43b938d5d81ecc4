/*
 * Holds a media chat message while its attachment uploads and records how the attempt went in
 * three flags. The failure methods clear isStillRunning, isRunning sets it again, and sendToPeer
 * marks success. needToRetry combines these flags. Once storage URLs are known, sendToPeer copies
 * them and the sizes onto the wrapped chat message and hands it to ChatManager for sending.
 */
package mobi.normerio.lib.im;

import android.util.Log;

public class PendingChatMsgDescriptor {
    private static final String TAG = PendingChatMsgDescriptor.class.getSimpleName();
    private MediaMessage msg_;
    /**
     * Starts true, so a new descriptor is not reported for retry until failedGettingUrl or
     * failedUploading clears it.
     */
    private boolean isStillRunning = true;
    private boolean didFailUpload = false;
    private boolean didFinishSuccessfully = false;
    private int uploadCount = 0;

    public PendingChatMsgDescriptor(MediaMessage msg) {
        this.msg_ = msg;
    }

    /**
     * Sizes are narrowed to int with a cast, so a size above Integer.MAX_VALUE wraps to a
     * different value on the message.
     */
    void sendToPeer(String url, String previewUrl, String browserUrl, String browserPreviewUrl,
                    long previewSize, long attachmentSize) {
        msg_.superChatMessage.setUrl(url);
        msg_.superChatMessage.setPreviewUrl(previewUrl);
        msg_.superChatMessage.setBrowserUrl(browserUrl);
        msg_.superChatMessage.setBrowserPreviewUrl(browserPreviewUrl);

        msg_.superChatMessage.setAttachmentSize((int) attachmentSize);
        msg_.superChatMessage.setPreviewSize((int) previewSize);

        // Set before sending, so from here on needToRetry returns false whatever isStillRunning
        // holds.
        didFinishSuccessfully = true;
        ChatManager.INSTANCE.sendMessage(msg_.superChatMessage);
        Log.d(TAG, String.format("Sent '%s' of type %d at %s uploaded at %s",
                msg_.superChatMessage.getMessage(), msg_.superChatMessage.getMediaType(), msg_.attachMentPath, url));
    }

    String getPath() {
        if (null != msg_) {
            return msg_.attachMentPath;
        }
        return null;
    }

    String getPreviewPath() {
        if (null != msg_) {
            return msg_.previewPath;
        }
        return null;
    }

    /**
     * Returns 0 when no message is wrapped, so callers cannot tell that case from a message whose
     * id is 0.
     */
    int getMsgId() {
        if (null != msg_) {
            return (msg_.superChatMessage.getMsgId());
        }
        return 0;
    }

    public String getMessage() {
        if (null != msg_) {
            return (msg_.superChatMessage.getMessage());
        }
        return null;
    }

    public MediaMessage getMediaMessage() {
        return msg_;
    }

    /**
     * True only after a failure call and before any sendToPeer; for example failedUploading then
     * needToRetry gives true, but a following isRunning makes it false again.
     */
    public boolean needToRetry() {
        return (!isStillRunning && !didFinishSuccessfully);
    }

    public boolean didFailUpload() {
        return (didFailUpload);
    }

    public void isRunning() {
        isStillRunning = true;
    }

    public void failedGettingUrl() {
        isStillRunning = false;
    }

    /**
     * Unlike failedGettingUrl it also sets didFailUpload, which lets callers tell an upload
     * failure from a failure to obtain a URL.
     */
    public void failedUploading() {
        isStillRunning = false;
        didFailUpload = true;
    }

    public void incrementUploadCount() {
        uploadCount++;
    }

}
