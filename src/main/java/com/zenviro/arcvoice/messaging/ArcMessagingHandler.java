/*
 * Abstract callbacks that a messaging client implements, grouped by feature: mute and block
 * settings, then text, audio, image, video and transparent messages, then delivery acks. Send
 * results are matched to the outgoing message by its integer id, failures add an ArcError, and
 * received messages arrive as message objects.
 */
package com.zenviro.arcvoice.messaging;

import com.zenviro.arcvoice.ArcError;

import java.util.List;
import java.util.Map;

/**
 * Callbacks of the messaging API: mute and block settings, sent and received messages, media
 * downloads and delivery acks.
 */
public abstract class ArcMessagingHandler {

    /**
     * Mute and block successes return the resulting ArcMutedState; failures name the user or group
     * that could not be changed.
     */
    public abstract void onSetMuteSuccess(ArcMutedState mutedState);
    public abstract void onSetMuteUserFailure(String userId, ArcError error);
    public abstract void onSetMuteGroupFailure(String groupId, ArcError error);
    public abstract void onSetBlockSuccess(ArcMutedState mutedState);
    public abstract void onSetBlockUserFailure(String userId, ArcError error);
    public abstract void onSetBlockGroupFailure(String groupId, ArcError error);
    /**
     * Lookups report failure for the whole list of ids, while success delivers every state at once
     * in a single map.
     */
    public abstract void onGetMutedUserStatesFailure(List<String> userIds, ArcError error);
    public abstract void onGetMutedGroupStatesFailure(List<String> groupIds, ArcError error);
    public abstract void onGetMutedStates(Map<String, ArcMutedState> mutedStates);

    public abstract void onSendTextMessageSuccess(int msgId);
    public abstract void onSendTextMessageFailure(int msgId, ArcError error);
    public abstract void onReceiveTextMessage(ArcTextMessage message);

    public abstract void onSendAudioMessageSuccess(int msgId);
    public abstract void onSendAudioMessageFailure(int msgId, ArcError error);
    public abstract void onReceiveAudioMessage(ArcAudioMessage message);

    public abstract void onSendImageMessageSuccess(int msgId);
    public abstract void onSendImageMessageFailure(int msgId, ArcError error);
    public abstract void onReceiveImageMessage(ArcImageMessage message);
    /**
     * Of the message kinds here, only images and videos have download callbacks.
     */
    public abstract void onImageFileDownloadSuccess(String imageUrl, String filePath);
    public abstract void onImageFileDownloadFailure(String imageUrl, String filePath, ArcError error);

    public abstract void onSendVideoMessageSuccess(int msgId);
    public abstract void onSendVideoMessageFailure(int msgId, ArcError error);
    public abstract void onReceiveVideoMessage(ArcVideoMessage message);
    public abstract void onVideoFileDownloadSuccess(String videoUrl, String filePath);
    public abstract void onVideoFileDownloadFailure(String videoUrl, String filePath, ArcError error);

    public abstract void onSendTransparentMessageSuccess(int msgId);
    public abstract void onSendTransparentMessageFailure(int msgId, ArcError error);
    public abstract void onReceiveTransparentMessage(ArcTransparentMessage message);

    /**
     * Links the ack to a sent message by its id and names the sender.
     */
    public abstract void onReceiveDeliveryAck(int msgId, String senderId);
}
