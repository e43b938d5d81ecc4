package com.zenviro.arcvoice;

/**
 * State of one member of a call.
 */
public enum UserState {
    /**
     * ordinal() and values() follow this declaration order.
     */
    CONNECTED,
    SPEAKING,
    DISCONNECTED
}
