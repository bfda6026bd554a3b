package com.dorvazo.android.network.client

import app.util.SessionPrefs
import app.util.Utils
import com.dorvazo.android.network.NetworkConfig
import g.b0
import g.f0
import g.y
import g.z
import i.u
import java.util.concurrent.TimeUnit
import kotlinx.serialization.r.m

/**
 * Tokens are read on every request, so a token saved after login is sent without rebuilding the
 * client.
 */
private object HeaderInterceptor : y {
    override fun a(chain: y.a): f0 {
        val original = chain.request()

        val url = original.k()
                .k()
                .d("product", "ExampleProduct")
                .d("sandbox", "false")
                .d("app_name", "android")
                .d("client_ver", Utils.getAppVersion())
                .e()

        // Request customization: add session request headers
        val requestBuilder = original.i()
                .j(url)
                .a("x-session-token", SessionPrefs.getSessionToken())
                .a("X-USERINFO", SessionPrefs.getIdToken())
                .a("Authorization", "Bearer " + SessionPrefs.getSessionToken())


        // x-session-token and the Bearer Authorization header carry the same session token.
        val request = requestBuilder.b()
        return chain.a(request)
    }
}

fun createClient(builder: b0.b_2): b0 {
    return b0.a().apply {
        a(HeaderInterceptor)
        a(AuthExpiryInterceptor())
        K(90L, TimeUnit.SECONDS)
        d(30L, TimeUnit.SECONDS)
    }.b()
}

/**
 * Serializes with a kotlinx.serialization JSON instance rather than Gson, so the Gson adapters
 * from ServiceFactory do not apply.
 */
fun createRetrofit(): u {
    val baseUrl = NetworkConfig.getCurrentEnvironment().endpoint
    // JSON format with one builder option switched on
    val json = m.b(null, { b(true) }, 1, null)
    return u.b_2()
            .c(baseUrl)
            .a(RxErrorCallAdapterFactory.create())
            .a(i.z.a.h_2.d())
            .b(d.e.a.a.a.a.c_2.a(json, z.c.a("application/json")))
            .g(createClient(b0.c))
            .e()
}
