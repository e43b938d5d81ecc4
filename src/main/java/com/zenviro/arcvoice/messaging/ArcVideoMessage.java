package com.zenviro.arcvoice.messaging;

/**
 * Video message holding a video URL and a thumbnail URL; the layout mirrors ArcImageMessage.
 */
public class ArcVideoMessage extends ArcBaseMessage {

    private String thumbnailUrl;
    private String videoUrl;

    /**
     * Create 1on1 video message
     *
     * @param msgId unique message id
     * @param videoUrl video message URI
     * @param thumbnailUrl video message thumbnail URL
     * @param senderId id of the user who sent this message
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcVideoMessage(int msgId, String videoUrl, String thumbnailUrl, String senderId, long sentTimestamp) {
        // The constructor takes videoUrl before thumbnailUrl; both are Strings, so an order
        // mistake goes unnoticed by the compiler.
        this.msgId = msgId;
        this.senderId = senderId;
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Create group video message
     *
     * @param msgId unique message id
     * @param videoUrl video message URI
     * @param thumbnailUrl video message thumbnail URL
     * @param senderId id of the user who sent this message
     * @param groupId group ID when video message is sent to a group
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcVideoMessage(int msgId, String videoUrl, String thumbnailUrl, String senderId, String groupId, long sentTimestamp) {
        this.msgId = msgId;
        this.senderId = senderId;
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.groupId = groupId;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * @return video message URL
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * @return video message thumbnail URL
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
