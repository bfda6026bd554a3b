/*
 * Walks through the password login flow. After a recreate, the login screen holds one back-stack
 * entry. Empty input gives an invalid-input toast. A wrong password shows the progress wheel and
 * then a login error toast. Leaving the app mid-login hides the wheel so a second attempt works.
 * Success finishes the screen, starts the dashboard and stores the user id, the login response and
 * the current inbox.
 */
package com.dorvazo.android

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.SessionPrefs
import app.util.Utils
import com.dorvazo.android.views.activity.DashboardActivity
import com.dorvazo.android.views.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {
    @Test
    fun passwordLogin() {
        val user = seedRecruiter()
        launch()
        // Recreated (a rotation), the login screen keeps the one username screen on its back stack.
        val login = controller.recreate().get() as LoginActivity
        assertEquals(1, login.supportFragmentManager.backStackEntryCount)
        val invalid = login.getString(R.string.invalid_inputs)
        // With no username entered, the next button shows the invalid-input toast.
        login.findViewById<View>(R.id.button_next).performClick()
        assertEquals(invalid, ShadowToast.getTextOfLatestToast())

        AccountScreens.enterUsername(this, login, RECRUITER)
        assertEquals(RECRUITER, login.findViewById<TextView>(R.id.txt_username).text.toString())
        // The username step also stores a cloud environment.
        assertNotNull(SessionPrefs.getCloudEnvironment())

        val password = login.findViewById<EditText>(R.id.edit_password)
        val button = login.findViewById<View>(R.id.button_login)
        val wheel = login.findViewById<View>(R.id.progress_wheel)
        // The toast count is kept as a baseline so later checks compare against it rather than an
        // absolute number.
        val toasts = ShadowToast.shownToastCount()
        button.performClick()
        // Exactly one new toast: the password is still empty.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(invalid, ShadowToast.getTextOfLatestToast())

        password.setText("wrong")
        button.performClick()
        assertTrue(wheel.isShown)
        // Any toast after the baseline plus one ends the wait, and its text must be the login
        // error.
        waitUntil { ShadowToast.shownToastCount() > toasts + 1 }
        assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast())
        assertFalse(wheel.isShown)
        assertFalse(login.isFinishing)

        // The app is left while the login is on its way: back on the screen, the user can log in again.
        password.setText(PASSWORD)
        button.performClick()
        // A full pause, stop, start and resume cycle on the same activity while the request is in
        // flight.
        controller.pause().stop().start().resume()
        assertFalse(wheel.isShown)
        button.performClick()
        waitUntil { login.isFinishing }
        assertEquals(DashboardActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals(user.id, SessionPrefs.getUserId())
        assertEquals(RECRUITER, Utils.getLoginResponse().userName)
        // The current inbox is the recruiter's own, since none was chosen before.
        assertEquals(RECRUITER, Utils.getCurrentInbox().userName)
    }
}
