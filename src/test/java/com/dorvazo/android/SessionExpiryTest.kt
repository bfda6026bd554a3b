package com.dorvazo.android

import android.content.Intent
import app.util.Utils
import com.dorvazo.android.views.activity.DashboardActivity
import com.dorvazo.android.views.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SessionExpiryTest : AppTest() {
    @Test
    fun expiredTokenReturnsToLogin() {
        seedRecruiter()
        logIn()
        server.expireToken(RECRUITER)
        val dashboard = launch()
        assertTrue(dashboard is DashboardActivity)
        waitUntil { !Utils.isLoggedIn() }
        waitUntil { shadowOf(dashboard).peekNextStartedActivity() != null }
        val login = shadowOf(dashboard).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
