package com.zenviro.arcvoice.messaging;

/**
 * Image message carrying a full image URL and a separate thumbnail URL; both are stored exactly as
 * passed, with no null or format check.
 */
public class ArcImageMessage extends ArcBaseMessage {

    private String thumbnailUrl;
    private String imageUrl;

    /**
     * Create 1on1 image message
     *
     * @param msgId unique message id
     * @param imageUrl image message URL
     * @param thumbnailUrl image message thumbnail URL
     * @param senderId id of the user or group who sent this message
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcImageMessage(int msgId, String imageUrl, String thumbnailUrl, String senderId, long sentTimestamp) {
        // The constructor takes imageUrl before thumbnailUrl; swapping these two String arguments
        // compiles silently and swaps the getters' results.
        this.msgId = msgId;
        this.senderId = senderId;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Create group image message
     *
     * @param msgId unique message id
     * @param imageUrl image message URI
     * @param thumbnailUrl image message thumbnail URL
     * @param senderId id of the user who sent this message
     * @param groupId group ID when image message is sent to a group
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcImageMessage(int msgId, String imageUrl, String thumbnailUrl, String senderId, String groupId, long sentTimestamp) {
        this.msgId = msgId;
        this.senderId = senderId;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.groupId = groupId;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * @return image message URL
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return image message thumbnail URL
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
