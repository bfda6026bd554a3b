/*
 * Carries customer identity, role and SMS contact data, readable by both Gson and
 * kotlinx.serialization.
 */
package com.dorvazo.android.network.authentication

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Every parameter has a default, so absent keys keep defaults and whatsAppEnabled stays null when
 * unknown.
 */
@Serializable
data class CustomerId(
    @SerializedName("customerId") @Expose @JvmField val customerId: String = "",
    @SerializedName("teamId") @Expose private val teamId: String = "",
    @SerializedName("product") @Expose @JvmField val product: String = "",
    @SerializedName("role") @Expose val role: String = "",
    @SerializedName("smsPhoneNumber") @Expose @JvmField val smsPhoneNumber: String = "",
    @SerializedName("whatsAppEnabled") @Expose val whatsAppEnabled: Boolean? = null
)
