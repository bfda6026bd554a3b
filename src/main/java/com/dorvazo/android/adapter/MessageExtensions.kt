/*
 * Derives a message's direction from its numeric type and its channel from its mode string, for
 * MessageAdapter's view types and icons.
 */
package com.dorvazo.android.adapter

import com.dorvazo.android.database.model.TrMessage

/**
 * Unknown codes, such as 7, fall back to INBOUND.
 */
val TrMessage.direction get() = when (this.type) {
        0 -> MessageDirection.INBOUND
        1 -> MessageDirection.OUTBOUND
        2 -> MessageDirection.SYSTEM_MESSAGE
        else -> MessageDirection.INBOUND }

val TrMessage.subcategory get() = when (this.mode) {
     "InboundWhatsApp" -> MessageChannel.WHATSAPP
     "OutboundWhatsApp" -> MessageChannel.WHATSAPP
     "PhoneCall" -> MessageChannel.MISSED_CALL
     "Voicemail" -> MessageChannel.VOICEMAIL
     else -> MessageChannel.SMS
}
