/*
 * Builds the OkHttp client and a kotlinx-serialization Retrofit instance aimed at the current
 * environment's base URL. Each request first passes HeaderInterceptor, which adds fixed query
 * parameters, the app version and session headers. It then passes AuthExpiryInterceptor, which
 * inspects error responses. Interceptors run in the order they are added, so the headers are
 * already attached when the auth check sees the response.
 */
@file:JvmName("ClientFactory")

package com.dorvazo.android.network.client

import app.util.SessionPrefs
import app.util.Utils
import com.dorvazo.android.network.NetworkConfig
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json

private object HeaderInterceptor : Interceptor {
    /**
     * Tokens are read from SessionPrefs on every request, so a token stored after the client was
     * built is still sent. The session token goes out twice, raw in x-session-token and as a
     * Bearer value in Authorization.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val url = original.url
                .newBuilder()
                .addQueryParameter("product", "ExampleProduct")
                .addQueryParameter("sandbox", "false")
                .addQueryParameter("app_name", "android")
                .addQueryParameter("client_ver", Utils.getAppVersion())
                .build()

        // Request customization: add session request headers
        val requestBuilder = original.newBuilder()
                .url(url)
                .addHeader("x-session-token", SessionPrefs.getSessionToken())
                .addHeader("X-USERINFO", SessionPrefs.getIdToken())
                .addHeader("Authorization", "Bearer " + SessionPrefs.getSessionToken())


        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}

fun createClient(builder: OkHttpClient.Companion): OkHttpClient {
    return OkHttpClient.Builder().apply {
        addInterceptor(HeaderInterceptor)
        addInterceptor(AuthExpiryInterceptor())
        // A read may stall up to 90 seconds, while opening a connection is limited to 30.
        readTimeout(90L, TimeUnit.SECONDS)
        connectTimeout(30L, TimeUnit.SECONDS)
    }.build()
}

fun createRetrofit(): Retrofit {
    val baseUrl = NetworkConfig.getCurrentEnvironment().baseUrl
    // JSON format with one builder option switched on
    val json = Json { ignoreUnknownKeys = true }
    // Retrofit asks call adapter factories in registration order. RxErrorCallAdapterFactory
    // therefore gets the first chance at each return type, and the plain RxJava2 factory handles
    // what it declines.
    return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxErrorCallAdapterFactory.create())
            .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .client(createClient(OkHttpClient.Companion))
            .build()
}
