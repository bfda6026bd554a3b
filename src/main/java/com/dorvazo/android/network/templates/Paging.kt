/*
 * Serializable paging counts: items is required, while count defaults to zero and pages to null
 * when missing.
 */
package com.dorvazo.android.network.templates

import kotlinx.serialization.Serializable

@Serializable
data class Paging(
    val items: Int,
    val count: Int = 0,
    val pages: Int? = null
)
