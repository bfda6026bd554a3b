/*
 * Walks a logged-in recruiter from the dashboard's navigation drawer to the profile screen and
 * checks the name and email shown there. It then follows the settings icon and the change-password
 * link. The reset is requested for a second account added to the server, and the counters prove
 * that only that account received one. Back on the profile finishes it.
 */
package com.dorvazo.android

import android.view.View
import android.widget.TextView
import com.dorvazo.android.views.activity.ChangePasswordActivity
import com.dorvazo.android.views.activity.ProfileActivity
import com.dorvazo.android.views.activity.SettingsActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProfileTest : AppTest() {
    @Test
    fun profileAndChangePassword() {
        val user = seedRecruiter()
        logIn()
        val dashboard = launch()
        dashboard.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_profile, 0)
        val profile = next(dashboard) as ProfileActivity
        assertEquals("Rita Cruz", profile.findViewById<TextView>(R.id.txt_full_name).text.toString())
        assertEquals(RECRUITER, profile.findViewById<TextView>(R.id.txt_email).text.toString())

        profile.supportActionBar!!.customView.findViewById<View>(R.id.imgSetting).performClick()
        assertTrue(next(profile) is SettingsActivity)

        profile.findViewById<View>(R.id.txt_change_password).performClick()
        val change = next(profile) as ChangePasswordActivity
        val other = "rita.cruz@example.com"
        server.addUser(other, PASSWORD, "Rita", "Cruz", "+15550100101")
        // The reset goes to the address typed, not to the logged-in user, so the new account's
        // counter reaches 1 while the recruiter's stays 0.
        assertEquals(change.getString(R.string.verify_email_forgot_password), AccountScreens.askPasswordReset(this, change, other))
        assertEquals(1, server.user(other).passwordResets)
        assertEquals(0, user.passwordResets)

        profile.onBackPressed()
        assertTrue(profile.isFinishing)
    }
}
