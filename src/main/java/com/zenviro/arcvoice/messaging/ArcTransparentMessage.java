package com.zenviro.arcvoice.messaging;

/**
 * Message whose content string is stored and returned unchanged; this class never parses or
 * interprets it.
 */
public class ArcTransparentMessage extends ArcBaseMessage {

    private String content;

    /**
     * Create 1on1 transparent message
     *
     * @param msgId  unique message id
     * @param senderId id of the user who sent this message
     * @param content transparent message content
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcTransparentMessage(int msgId, String senderId, String content, long sentTimestamp) {
        // Same argument order as ArcTextMessage: senderId, then content, then the optional
        // groupId.
        this.msgId = msgId;
        this.senderId = senderId;
        this.content = content;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Create group transparent message
     *
     * @param msgId  unique message id
     * @param senderId id of the user who sent this message
     * @param content transparent message content
     * @param groupId group ID when transparent message is sent to a group
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcTransparentMessage(int msgId, String senderId, String content, String groupId, long sentTimestamp) {
        this.msgId = msgId;
        this.senderId = senderId;
        this.content = content;
        this.groupId = groupId;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * @return transparent message content
     */
    public String getContent() {
        return content;
    }
}
