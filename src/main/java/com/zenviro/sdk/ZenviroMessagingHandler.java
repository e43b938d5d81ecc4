/*
 * Messaging callbacks with every shown method overridden by an empty body, so an app subclass
 * overrides only the events it needs and the others are dropped without effect. They cover mute
 * and block results, muted-state queries, sending and receiving text, audio, image, video and
 * transparent messages, media downloads and delivery acknowledgements.
 */
package com.zenviro.sdk;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.messaging.ArcAudioMessage;
import com.zenviro.arcvoice.messaging.ArcImageMessage;
import com.zenviro.arcvoice.messaging.ArcMessagingHandler;
import com.zenviro.arcvoice.messaging.ArcMutedState;
import com.zenviro.arcvoice.messaging.ArcTextMessage;
import com.zenviro.arcvoice.messaging.ArcTransparentMessage;
import com.zenviro.arcvoice.messaging.ArcVideoMessage;

import java.util.List;
import java.util.Map;

public abstract class ZenviroMessagingHandler extends ArcMessagingHandler {

    /**
     * Successes carry an ArcMutedState, while the user and group failures below report the target
     * ID instead, so a subclass can tell which target failed without a state object.
     */
    @Override
    public void onSetMuteSuccess(ArcMutedState mutedState) {}
    @Override
    public void onSetMuteUserFailure(String userId, ArcError error) {}
    @Override
    public void onSetMuteGroupFailure(String groupId, ArcError error) {}
    @Override
    public void onSetBlockSuccess(ArcMutedState mutedState) {}
    @Override
    public void onSetBlockUserFailure(String userId, ArcError error) {}
    @Override
    public void onSetBlockGroupFailure(String groupId, ArcError error) {}
    /**
     * Batch query failures hand back the whole list of IDs that was asked about rather than a
     * single ID.
     */
    @Override
    public void onGetMutedUserStatesFailure(List<String> userIds, ArcError error) {}
    @Override
    public void onGetMutedGroupStatesFailure(List<String> groupIds, ArcError error) {}
    /**
     * A successful state query arrives as one map of ArcMutedState values keyed by string.
     */
    @Override
    public void onGetMutedStates(Map<String, ArcMutedState> mutedStates) {}

    /**
     * Send outcomes report only the msgId, so a subclass that needs to link them to a request must
     * keep its own record of the msgId it passed when sending.
     */
    @Override
    public void onSendTextMessageSuccess(int msgId) { }
    @Override
    public void onSendTextMessageFailure(int msgId, ArcError error) { }
    @Override
    public void onReceiveTextMessage(ArcTextMessage message) { }

    @Override
    public void onSendAudioMessageSuccess(int msgId) { }
    @Override
    public void onSendAudioMessageFailure(int msgId, ArcError error) { }
    @Override
    public void onReceiveAudioMessage(ArcAudioMessage message) { }

    @Override
    public void onSendImageMessageSuccess(int msgId) {}
    @Override
    public void onSendImageMessageFailure(int msgId, ArcError error) {}
    @Override
    public void onReceiveImageMessage(ArcImageMessage message) {}
    /**
     * Download results give both the remote URL and the local file path, which together tell which
     * transfer finished.
     */
    @Override
    public void onImageFileDownloadSuccess(String imageUrl, String filePath) {}
    @Override
    public void onImageFileDownloadFailure(String imageUrl, String filePath, ArcError error) {}

    @Override
    public void onSendVideoMessageSuccess(int msgId) {}
    @Override
    public void onSendVideoMessageFailure(int msgId, ArcError error) {}
    @Override
    public void onReceiveVideoMessage(ArcVideoMessage message) {}
    @Override
    public void onVideoFileDownloadSuccess(String videoUrl, String filePath) {}
    @Override
    public void onVideoFileDownloadFailure(String videoUrl, String filePath, ArcError error) {}

    @Override
    public void onSendTransparentMessageSuccess(int msgId) {}
    @Override
    public void onSendTransparentMessageFailure(int msgId, ArcError error) {}
    @Override
    public void onReceiveTransparentMessage(ArcTransparentMessage message) {}

    /**
     * Carries the same msgId and senderId pair that ZenviroSDK.Messaging.sendMessageDeliveredAck
     * takes.
     */
    @Override
    public void onReceiveDeliveryAck(int msgId, String senderId) {}
}
