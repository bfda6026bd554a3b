/*
 * Carries a list of messages together with the owning conversation thread and two channel flags,
 * all read from the named JSON keys for Gson and kotlinx serialization.
 */
package com.dorvazo.android.network.messages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.network.base.response.BaseResponse
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class MessagesRelatedResponse(
    @Expose @SerializedName("messages") val messages: List<@Contextual TrMessage> = mutableListOf(),
    @Expose @SerializedName("whatsAppEnabled") val whatsAppEnabled: Boolean?,
    @Expose @SerializedName("smsDisabled") val smsDisabled: Boolean?,
    @Expose @SerializedName("thread") @Contextual val thread: TrConversation?
) : BaseResponse()
