/*
 * Open base for response bodies, holding an optional API result and paging data that stay null
 * when absent.
 */
package com.dorvazo.android.network.base.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorvazo.android.network.templates.Paging
import kotlinx.serialization.Serializable

@Serializable
open class BaseResponse(
    @Expose
    @SerializedName("apiResult")
    val apiResult: APIResult? = null,
    val paging: Paging? = null
)
