package com.zenviro.arcvoice;

import java.util.Map;

/**
 * Event handler for ArcVoice SDK. This class is used for callback
 * notifications between the ArcVoice SDK and the client.
 */
public abstract class ArcVoiceEventHandler {

    /**
     * Callback that is invoked upon successful initialization by the ArcVoice SDK to the server.
     */
    public abstract void onRegister();

    /**
     * The ArcError callback - invoked upon ArcVoice SDK errors to the client
     *
     * @param error ArcError object containing error details
     */
    public abstract void onError(ArcError error);

    /**
     * Callback that is invoked when the local audio call connects.
     */
    public abstract void onCallConnected();

    /**
     * Callback that is invoked when the local audio call disconnects.
     */
    public abstract void onCallDisconnected();

    /**
     * Callback that is invoked when the outgoing call is ringing among participants.
     */
    public abstract void onOutgoingCallRinging();

    /**
     * Callback that is invoked when there is an incoming 1:1 call from another user.
     */
    public abstract void onIncomingCallFromUser(String userId);

    /**
     * Callback that is invoked when the local user's 1:1 outgoing call goes unanswered.
     */
    public abstract void onUserCallNoAnswer(String userId);

    /**
     * Callback that is invoked when the local user's group outgoing call goes unanswered.
     */
    public abstract void onGroupCallNoAnswer(String groupId);

    /**
     * Callback that is invoked when there is an incoming group call.
     */
    public void onIncomingGroupCall(String groupId, String name) {};

    /**
     * Callback that contains member call status.
     */
    public void onCallStatusUpdate(Map<String, MemberCallStatus> statusUpdates) {};

    /**
     * Callback that contains response of active session query
     */
    public void onGroupCallActiveQuery(String groupId,boolean active) {};

    /**
     * Callback that contains error of active session query
     */
    public void onGroupCallActiveQueryFailure(String groupId,ArcError error) {};

    /**
     * Optional callback. Like the other non-abstract handlers in this class, it defaults to a
     * no-op, so subclasses override only what they need.
     */
    public void onUnregister() {};

    /**
     * Optional failure callback for unregistration. It is a no-op by default, so errors are
     * dropped unless it is overridden.
     */
    public void onUnregisterFailure(ArcError error) {};


}
