/*
 * Single-instance enum of call and chat metric hooks whose bodies are all empty, so every call
 * through INSTANCE returns without recording anything.
 */
package com.zenviro.arcvoice.utils;

public enum MetricsManager
{
    INSTANCE;

    public void initMetricsSystem()
    {        
    }

    public void callAttemptFailed()
    {
    }

    public void callNotAnswered()
    {
    }

    public void startCall()
    {
    }

    /**
     * All arguments are accepted as given; none is checked or stored.
     */
    public void endCall(boolean isAbandoned, int topmsg, int partipants, int reason, String groupID, String clientCallID, int direction, int callDurationInSec, boolean cameraOn, int resolution, String os, String modelMake, boolean speakerOn)
    {
    }

    public void callDisconnected(boolean isReconnect)
    {
    }

    public void chatMsgSent(String msgID, boolean isBroadcastMsg)
    {
    }

    public void chatMsgReceived(String msgID, boolean hasBeenSeen,int post_processing, String receipientID)
    {
    }

    public void trackSpeakerOn()
    {
    }
}
