package com.zenviro.arcvoice;

/**
 * Server region the SDK registers in.
 */
public enum ArcRegion {
    /**
     * ordinal() and values() follow this declaration order.
     */
    VIRGINIA_TEST,
    VIRGINIA_GAMING
}
