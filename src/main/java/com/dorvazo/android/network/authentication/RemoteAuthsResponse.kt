/*
 * Wraps an API result together with the remote sign-in options the server returned.
 */
package com.dorvazo.android.network.authentication

import com.dorvazo.android.network.base.response.APIResult
import kotlinx.serialization.Serializable

@Serializable
data class RemoteAuthsResponse(
    private val apiResult: APIResult,
    val remoteAuths: List<RemoteAuth>
)
