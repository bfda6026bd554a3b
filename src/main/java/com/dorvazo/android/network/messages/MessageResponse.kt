/*
 * Wraps one TrMessage returned by the server, under the "message" key, on top of the shared
 * BaseResponse fields for both Gson and kotlinx serialization.
 */
package com.dorvazo.android.network.messages

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.network.base.response.BaseResponse
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
class MessageResponse : BaseResponse() {
    @SerializedName("message")
    @Expose
    @Contextual
    @JvmField
    var message: TrMessage? = null
}
