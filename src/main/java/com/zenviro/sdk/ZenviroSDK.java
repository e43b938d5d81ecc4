/*
 * Facade that forwards registration, call control and text messaging to the ArcVoiceApp singleton,
 * looking it up through ArcVoiceApp.getInstance() on each call rather than holding a reference.
 * register supplies the two handler subclasses that receive callbacks, and the nested Messaging
 * class groups the message calls behind its own eagerly created instance.
 */
package com.zenviro.sdk;

import android.content.Context;

import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcSessionState;
import com.zenviro.arcvoice.ArcVoiceApp;

public class ZenviroSDK {

    public static final String SDK_BUILD_VERSION = "2.0";

    private static ZenviroSDK instance = null;

    private ZenviroSDK() {

    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static ZenviroSDK getInstance() {
        if (instance == null) {
            instance = new ZenviroSDK();
        }

        return instance;
    }

    public void register(Context context,
                                String userId,
                                String password,
                                String token,
                                ZenviroEventHandler eventHandler,
                                ZenviroMessagingHandler messagingHandler) {

        ArcVoiceApp sArcVoiceApp = ArcVoiceApp.getInstance();
        // The region is fixed to ArcRegion.VIRGINIA_TEST, and the nulls fill parameters this
        // facade does not expose, so callers cannot choose them here.
        sArcVoiceApp.register(context, userId, password, ArcRegion.VIRGINIA_TEST, token, null, eventHandler, null, messagingHandler, null, null, null);
    }

    public void unregister() {
        ArcVoiceApp.getInstance().unregister(false);
    }

    public void startCallWithUser(String userId) {
        ArcVoiceApp.getInstance().startCallWithUser(userId);
    }

    public void answerCallFromUser(String userId) {
        ArcVoiceApp.getInstance().answerCallFromUser(userId);
    }

    /**
     * Group calls use the session API: joinSession with the group ID here, and leaveSession in
     * leaveCall.
     */
    public void joinGroupCall(String groupId) {
        ArcVoiceApp.getInstance().joinSession(groupId);
    }

    public void leaveCall() {
        ArcVoiceApp.getInstance().leaveSession();
    }

    public boolean isConnected() {
        return ArcVoiceApp.getInstance().isConnected();
    }

    public void setSpeakerMode(boolean isSpeaker) {
        ArcVoiceApp.getInstance().setSpeakerMode(isSpeaker);
    }

    public ArcSessionState getCallState() {
        return  ArcVoiceApp.getInstance().getArcSessionState();
    }

    public Messaging getMessaging() {
        return Messaging.getInstance();
    }

    public static class Messaging {
        private static final Messaging instance = new Messaging();

        private Messaging() { }

        private static Messaging getInstance() {
            return instance;
        }

        public void sendTextMessageToUser(int msgId, String userId, String text) {
            // ArcVoiceApp takes userId before msgId, the reverse of this method, and false plus
            // two nulls fill options this wrapper does not expose.
            ArcVoiceApp.getInstance().getMessaging().sendTextMessageToUser(userId, msgId, text, false, null, null);
        }

        public void sendMessageDeliveredAck(int msgId, String senderId) {
            ArcVoiceApp.getInstance().getMessaging().sendMessageDeliveredAck(msgId, senderId);
        }
    }
}
