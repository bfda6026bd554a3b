/*
 * Logout from settings. After the confirm dialog, settings finishes and starts login with
 * CLEAR_TASK. The test then checks that the login state is cleared, the push flag is stored as the
 * string "false", the push device is removed on the server and the socket disconnects.
 */
package com.dorvazo.android

import android.content.Intent
import android.view.View
import app.util.Utils
import com.afollestad.materialdialogs.WhichButton
import com.dorvazo.android.network.websocket.WebSocketManager
import com.dorvazo.android.views.activity.LoginActivity
import com.dorvazo.android.views.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LogoutTest : AppTest() {
    @Test
    fun logOut() {
        val user = seedRecruiter()
        logIn()
        launch()
        waitUntil { WebSocketManager.isConnected }
        // Settings is built directly with Robolectric rather than reached through the dashboard.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // A registered push device must exist first, so that its removal on logout can be seen.
        waitUntil { user.pushDevices.isNotEmpty() }

        settings.findViewById<View>(R.id.layout_txt).performClick()
        AccountScreens.answerDialog(WhichButton.POSITIVE)
        waitUntil { settings.isFinishing }
        val login = shadowOf(settings).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Bitwise test: the flag must be set, whatever other flags come with it.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(Utils.isLoggedIn())
        assertEquals("false", Utils.getStoredString("PUSH_NOTIFICATIONS_ENABLED", ""))
        assertTrue(user.pushDevices.isEmpty())
        waitUntil { !WebSocketManager.isConnected }
    }
}
