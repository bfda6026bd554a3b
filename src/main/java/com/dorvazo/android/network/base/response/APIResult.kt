/*
 * Holds an API reply's status and optional message, which Gson and kotlinx.serialization both read
 * from the same JSON keys.
 */
package com.dorvazo.android.network.base.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class APIResult(
    @Expose
    @SerializedName("status")
    private val status: String,

    @Expose
    @SerializedName("message")
    val message: String? = null
)
