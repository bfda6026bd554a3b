/*
 * Wraps the cloud environments returned by a lookup, decoded through
 * CloudEnvironmentListSerializer. Equality and hash come from the list, so both order and each
 * CloudEnvironment's equals matter.
 */
package com.dorvazo.android.network

import kotlinx.serialization.Serializable

@Serializable
class LookupServiceResponse(
    @Serializable(with = CloudEnvironmentListSerializer::class)
    val providers: List<CloudEnvironment>
) {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is LookupServiceResponse -> false
        else -> providers == other.providers
    }

    override fun hashCode(): Int {
        return providers.hashCode()
    }

    override fun toString(): String = "LookupServiceResponse(cloudEnvironments=$providers)"
}
