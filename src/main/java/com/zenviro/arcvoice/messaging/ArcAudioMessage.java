package com.zenviro.arcvoice.messaging;

/**
 * Audio message holding a local file path and a length in seconds; the 1on1 constructor leaves
 * groupId unset, so a non-null groupId marks a group message.
 */
public class ArcAudioMessage extends ArcBaseMessage {

    private String filePath;
    private int length; // seconds

    /**
     * Create a 1on1 audio message
     *
     * @param msgId  unique message id
     * @param filePath a file path to audio file
     * @param senderId id of the user or group who sent this message
     * @param length audio message length in seconds
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcAudioMessage(int msgId, String filePath,
                           String senderId, int length, long sentTimestamp) {
        // Only the group constructor below assigns groupId; this one leaves whatever default
        // ArcBaseMessage gives it.
        this.msgId = msgId;
        this.senderId = senderId;
        this.filePath = filePath;
        this.length = length;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Create a group audio message
     *
     * @param msgId  unique message id
     * @param filePath a file path to audio file
     * @param senderId id of the user or group who sent this message
     * @param groupId group ID when audio message is sent to a group
     * @param length audio message length in seconds
     * @param sentTimestamp Unix epoch timestamp when this message was sent
     */
    public ArcAudioMessage(int msgId, String filePath,
                           String senderId, String groupId, int length, long sentTimestamp) {
        this.msgId = msgId;
        this.senderId = senderId;
        this.filePath = filePath;
        this.groupId = groupId;
        this.length = length;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * @return audio message file path
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @return audio message length in seconds
     */
    public int getLength() {
        return length;
    }
}
