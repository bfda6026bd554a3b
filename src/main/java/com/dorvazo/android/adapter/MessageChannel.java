/*
 * Lists the channels a message can arrive through, from missed calls to SMS.
 */
package com.dorvazo.android.adapter;

/**
 * Defines messaging channels.
 */
public enum MessageChannel {
    MISSED_CALL,
    VOICEMAIL,
    WHATSAPP,
    FACEBOOK,
    SMS
}
