/*
 * Holds one thread's messages plus its WhatsApp and SMS flags.
 */
package com.dorvazo.android.network.messages

import com.dorvazo.android.database.model.TrMessage

data class MessageThread(val messages: List<TrMessage>, val whatsAppEnabled: Boolean?, val smsDisabled: Boolean)
