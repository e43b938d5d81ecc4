package com.zenviro.arcvoice.messaging;

/**
 * Plain text message; the group constructor differs from the 1on1 one only by also setting
 * groupId.
 */
public class ArcTextMessage extends ArcBaseMessage {

    private String text;

    /**
     * Create 1on1 text message
     *
     * @param msgId  unique message ID
     * @param senderId id of the user who sent this message
     * @param text text message body
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcTextMessage(int msgId, String senderId, String text, long sentTimestamp) {
        // Argument order here is senderId then text, unlike the media messages, which put their
        // URL or path before senderId.
        this.msgId = msgId;
        this.senderId = senderId;
        this.text = text;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Create group text message
     *
     * @param msgId  unique message ID
     * @param senderId id of the user who sent this message
     * @param text text message body
     * @param groupId group ID when text message is sent to a group
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcTextMessage(int msgId, String senderId, String text, String groupId, long sentTimestamp) {
        this.msgId = msgId;
        this.senderId = senderId;
        this.text = text;
        this.groupId = groupId;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * @return text message body
     */
    public String getText() {
        return text;
    }
}
