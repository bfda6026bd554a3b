/*
 * Turns each incoming JSON object into a CloudEnvironment and hands the rebuilt array to the
 * wrapped ListSerializer. For each entry, the "cloudEnvironment" string is split on hyphens: the
 * first part must match a CloudProvider name and the second a Deployment name, ignoring case, and
 * any further parts are ignored. The optional "authType" and "auth.connection" fields are read
 * alongside. An entry whose provider or deployment does not match becomes CloudEnvironment.DEFAULT
 * instead of failing the whole list.
 */
package com.dorvazo.android.network

import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object CloudEnvironmentListSerializer : JsonTransformingSerializer<List<CloudEnvironment>>(
    ListSerializer(CloudEnvironment.serializer())
) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        val array = element as? JsonArray ?: throw SerializationException("Expected JsonArray")
        val regionDelimited = array.map {
            val pair = it.jsonObject["cloudEnvironment"]?.jsonPrimitive?.content
                ?: throw SerializationException("Expected a string with a delimiter")
            // For example, "x-stg" gives "x" as the provider text and "stg", which uppercases to
            // Deployment.STG.
            val splitPair = pair.split("-")
            val cloudEnvironmentName = splitPair[0]
            val deployment = splitPair[1]
            // An unknown provider or deployment name becomes a null pair, so that entry falls back
            // to CloudEnvironment.DEFAULT instead of failing the whole list.
            val pAndR = try {
                CloudProvider.valueOf(cloudEnvironmentName.uppercase()) to Deployment.valueOf(deployment.uppercase())
            } catch (e: Exception) {
                null to null
            }

            val authTypeData = it.jsonObject["authType"]?.jsonPrimitive?.content
            val authType = authTypeData?.let { authType->
                try {
                    // Unlike the provider and deployment, this match is case-sensitive, so a
                    // missing value or one that differs only in case falls back to LEGACY.
                    AuthType.valueOf(authType)
                } catch (e: Exception) {
                    null
                }
            }?: AuthType.LEGACY

            val auth = it.jsonObject["auth"]?.jsonObject?.get("connection")?.jsonPrimitive?.content


            val cloudEnvironment: CloudEnvironment = if (pAndR.first != null && pAndR.second != null) {
                CloudEnvironment.create(pAndR.first!!, pAndR.second!!, auth, authType)
            } else {
                timber.log.Timber.e("Unknown pair format: %s", it)
                CloudEnvironment.DEFAULT
            }

            // The wrapped list serializer decodes this re-encoded form, not the raw entry.
            cloudEnvironment.asJsonElement
        }
        return JsonArray(regionDelimited)
    }
}
