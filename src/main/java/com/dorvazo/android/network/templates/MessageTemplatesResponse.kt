/*
 * Serializable response that bundles a status result, a template list and paging details.
 */
package com.dorvazo.android.network.templates

import kotlinx.serialization.Serializable

@Serializable
data class MessageTemplatesResponse(
    val apiResult: APIResult,
    val templates: List<Template>,
    val paging: Paging
)
