package com.zenviro.arcvoice;

/**
 * State of the voice session as the SDK reports it.
 */
public enum ArcSessionState {
    /**
     * ordinal() and values() follow this declaration order.
     */
    DISCONNECTED,
    CONNECTING,
    DIALING,
    CONNECTED
}
