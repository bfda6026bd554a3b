/*
 * Holds one campaign record decoded with kotlinx.serialization. The input must contain id, name
 * and created, while the fields with defaults may be left out.
 */
package com.dorvazo.android.network.campaigns

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Campaign(
    @SerialName("id")
    val id: String,
    val name: String,
    val url: String? = null,
    val code: String? = null,
    val created: String,
    val lastSend: String? = null,
    val responseCount: Long? = null,
    val sendCount: Long? = null,
    val totalResponseTime: Long? = null
)
