/*
 * Checks how an expired session is handled. The interceptor passes 401 and 403 replies through
 * unchanged and keeps the user logged in when the body gives no usable reason. A dashboard opened
 * with a token the server has expired must log out and start the login screen as a new task.
 */
package com.dorvazo.android

import android.content.Intent
import app.util.Utils
import com.dorvazo.android.network.client.AuthExpiryInterceptor
import com.dorvazo.android.views.activity.DashboardActivity
import com.dorvazo.android.views.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SessionExpiryTest : AppTest() {
    @Test
    fun expiredTokenReturnsToLogin() {
        seedRecruiter()
        logIn()
        // A 401 whose body has no message, and a 403 whose body is no JSON, reach the caller as they are.
        MockWebServer().use { other ->
            other.enqueue(MockResponse().setResponseCode(401).setBody("{\"apiResult\":{\"status\":\"error\"}}"))
            other.enqueue(MockResponse().setResponseCode(403).setBody("<html>Forbidden</html>"))
            // Binds to loopback on port 0, which picks any free port, read back through
            // other.port.
            other.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
            val client = OkHttpClient.Builder().addInterceptor(AuthExpiryInterceptor()).build()
            val request = Request.Builder().url("http://127.0.0.1:${other.port}/").build()
            assertEquals(401, client.newCall(request).execute().code)
            assertEquals(403, client.newCall(request).execute().code)
        }
        // Neither of those replies ended the session, so only the real expiry below should log
        // out.
        assertTrue(Utils.isLoggedIn())
        server.expireToken(RECRUITER)
        val dashboard = launch()
        assertTrue(dashboard is DashboardActivity)
        waitUntil { !Utils.isLoggedIn() }
        waitUntil { shadowOf(dashboard).peekNextStartedActivity() != null }
        val login = shadowOf(dashboard).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK removes the dashboard beneath the login screen, so Back cannot
        // return to it.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
