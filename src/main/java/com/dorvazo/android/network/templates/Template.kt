/*
 * Serializable template from the service; fields with defaults may be absent, but id, name, text
 * and customerId must be present.
 */
package com.dorvazo.android.network.templates

import kotlinx.serialization.Serializable

@Serializable
data class Template(
    val id: String,
    val integrationCode: String? = null,
    val name: String,
    val text: String,
    val time: String? = null,
    val team: String? = null,
    val customerId: String,
    val userName: String? = null,
    val share: Boolean? = null
)
