/*
 * Checks that launching the app shows LoginActivity while no one is logged in, and
 * DashboardActivity once logIn has run for the seeded recruiter.
 */
package com.dorvazo.android

import com.dorvazo.android.views.activity.DashboardActivity
import com.dorvazo.android.views.activity.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun launcherRoutesByLogin() {
        seedRecruiter()
        val login = launch()
        assertTrue(login is LoginActivity)
        // The field has to be shown, not only inflated, so the login screen is fully up before the
        // test logs in and launches again.
        waitUntil { login.findViewById<android.view.View>(R.id.edt_username)?.isShown == true }

        logIn()
        assertTrue(launch() is DashboardActivity)
    }
}
