/*
 * Serializable wrapper that holds one status string, decoded with kotlinx.serialization.
 */
package com.dorvazo.android.network.templates

import kotlinx.serialization.Serializable

@Serializable
data class APIResult(
    val status: String
)
