package com.dorvazo.android.adapter;

/**
 * Defines directions for messages.
 */
public enum MessageDirection {
    /**
     * Declaration order sets ordinal(), so reordering changes ordinal-based values.
     */
    INBOUND,
    OUTBOUND,
    SYSTEM_MESSAGE
}
