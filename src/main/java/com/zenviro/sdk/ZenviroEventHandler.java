/*
 * Call and registration callbacks that an app subclasses to receive events. Registration, error,
 * ringing, no-answer, incoming, connected and disconnected callbacks must be implemented, while
 * unregister, status-update and group-query callbacks default to doing nothing.
 */
package com.zenviro.sdk;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcVoiceEventHandler;
import com.zenviro.arcvoice.MemberCallStatus;

import java.util.Map;

public abstract class ZenviroEventHandler extends ArcVoiceEventHandler {
    /**
     * Redeclaring the override as abstract forces every concrete subclass to implement it.
     */
    @Override
    public abstract void onRegister();
    public void onUnregister() {}
    public void onUnregisterFailure(ArcError error) {}
    @Override
    public abstract void onError(ArcError error);

    public abstract void onOutgoingCallRinging();
    public abstract void onUserCallNoAnswer(String userId);
    public abstract void onGroupCallNoAnswer(String groupId);
    public abstract void onIncomingCallFromUser(String userId);
    public abstract void onCallConnected();
    public void onCallStatusUpdate(Map<String, MemberCallStatus> memberCallStatuses) {}

    public abstract void onCallDisconnected();
    public void onGroupCallActiveQuery(String groupId, boolean isActive) {}
    public void onGroupCallActiveQueryFailure(String groupId, ArcError error) {}
}
