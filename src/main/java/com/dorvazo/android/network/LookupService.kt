/*
 * Describes the user lookup call for Retrofit. createService builds a client whose base URL is
 * read from NetworkConfig.lookupEndpoint when it is called, so a service built before
 * updateEnvironment changes that endpoint keeps the old URL. Returning Response lets callers check
 * HTTP errors themselves instead of catching exceptions.
 */
package com.dorvazo.android.network

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LookupService {
    @GET("/users/{username}")
    suspend fun lookupUser(
        @Path("username") username: String,
        @Query("client_id") clientId: String,
        @Query("redirect_uri") redirectUri: String,
    ): Response<LookupServiceResponse>

    companion object {
        private val json = Json {
            // Lets extra response fields through without failing decoding.
            ignoreUnknownKeys = true
        }

        fun createService(): LookupService {
            val okHttpClient = OkHttpClient.Builder().build()
            return Retrofit.Builder().baseUrl(NetworkConfig.lookupEndpoint)
                .addConverterFactory(json.asConverterFactory("application/json".toMediaType())).client(okHttpClient)
                .build().create(LookupService::class.java)
        }
    }
}
