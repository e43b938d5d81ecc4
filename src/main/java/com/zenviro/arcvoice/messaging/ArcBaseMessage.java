package com.zenviro.arcvoice.messaging;

/**
 * Fields shared by every message; the subclasses set them in their constructors.
 */
public abstract class ArcBaseMessage {

    /**
     * These are protected, so only subclasses and this package reach them.
     */
    protected int msgId;
    protected String senderId;
    protected String groupId;
    protected long sentTimestamp;
}
