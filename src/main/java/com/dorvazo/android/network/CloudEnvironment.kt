/*
 * Holds one backend endpoint set as a serializable value: base URL, provider name, realtime URL,
 * an optional auth connection and an auth type. The companion's create chooses which Deployment
 * URLs to use for a CloudProvider. DEFAULT builds a production set. equals, hashCode and toString
 * cover the five constructor properties, and the JSON element is built once, at construction, from
 * those same values.
 */
package com.dorvazo.android.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Serializable
class CloudEnvironment(
    val baseUrl: String,
    val provider: String,
    val realtimeUrl: String,
    val authConnection: String? = null,
    val authType: AuthType = AuthType.LEGACY
) {
    // JSON form of this environment; not part of equality
    val asJsonElement: JsonElement = buildJsonObject {
        put("baseUrl", baseUrl)
        put("provider", provider)
        put("realtimeUrl", realtimeUrl)
        // A null authConnection is written as JSON null, so the key is present either way.
        put("authConnection", authConnection)
        put("authType", authType.name)
    }

    /**
     * Comparing the five properties is enough, because asJsonElement is derived only from them.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is CloudEnvironment -> false
        else -> baseUrl == other.baseUrl &&
            provider == other.provider &&
            realtimeUrl == other.realtimeUrl &&
            authConnection == other.authConnection &&
            authType == other.authType
    }

    override fun hashCode(): Int {
        var result = baseUrl.hashCode()
        result = 31 * result + provider.hashCode()
        result = 31 * result + realtimeUrl.hashCode()
        // A null authConnection adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (authConnection?.hashCode() ?: 0)
        result = 31 * result + authType.hashCode()
        return result
    }

    override fun toString(): String =
        "CloudEnvironment(baseUrl=$baseUrl, provider=$provider, " +
            "realtimeUrl=$realtimeUrl, authConnection=$authConnection, " +
            "authType=$authType)"

    companion object {
        /**
         * The provider here is the deployment name in lowercase, not a CloudProvider name.
         * authConnection is null and authType is LEGACY.
         */
        val DEFAULT =
            CloudEnvironment(
                Deployment.PRD.appUrl,
                Deployment.PRD.name.lowercase(),
                Deployment.PRD.realtimeAwsUrl
            )

        fun create(
            cloudProvider: CloudProvider,
            networkEnvironment: Deployment,
            authConnection: String?,
            authType: AuthType
        ): CloudEnvironment {
            // Each provider reads a different pair of Deployment URLs, and the provider string is
            // the enum name in lowercase (AZURE becomes "azure"). Because this when has no else
            // branch, any new CloudProvider value needs its own branch.
            return when (cloudProvider) {
                CloudProvider.AWS -> CloudEnvironment(
                    networkEnvironment.appUrl,
                    cloudProvider.name.lowercase(),
                    networkEnvironment.realtimeAwsUrl,
                    authConnection,
                    authType
                )

                CloudProvider.AZURE -> CloudEnvironment(
                    networkEnvironment.apiUrl,
                    cloudProvider.name.lowercase(),
                    networkEnvironment.realtimeAzureUrl,
                    authConnection,
                    authType
                )

                CloudProvider.AWSGOV -> CloudEnvironment(
                    networkEnvironment.fedUrl,
                    cloudProvider.name.lowercase(),
                    networkEnvironment.awsGovRealtimeUrl,
                    authConnection,
                    authType
                )
            }
        }
    }
}
