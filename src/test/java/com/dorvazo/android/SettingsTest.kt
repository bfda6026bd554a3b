/*
 * Runs the settings screen for a logged-in recruiter. The push switch registers and removes the
 * device on the server and stores the choice. The forwarding number is checked on Back and saved
 * both on the server and in the stored login response. Clearing the cache empties the local box
 * store and the cache directory, then restarts at the splash. The screen is reopened for this last
 * part, which also shows the stored push choice surviving.
 */
package com.dorvazo.android

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.Utils
import com.afollestad.materialdialogs.WhichButton
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.views.activity.MainApplication
import com.dorvazo.android.views.activity.SettingsActivity
import com.dorvazo.android.views.activity.SplashActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

class SettingsTest : AppTest() {
    /**
     * setup() takes the activity through create, start and resume, so the screen does its opening
     * work as it would on a device.
     */
    private fun openSettings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Test
    fun settings() {
        val user = seedRecruiter()
        logIn()
        var settings = openSettings()
        assertEquals("5.2.1", settings.findViewById<TextView>(R.id.version_txt).text.toString())

        // Push: on by default, so opening registers the device; switching off removes it.
        val push = settings.findViewById<SwitchMaterial>(R.id.push_switch)
        waitUntil { user.pushDevices.isNotEmpty() }
        assertTrue(push.isChecked)
        push.performClick()
        // The choice is stored as the string "false", read with an empty default.
        waitUntil { user.pushDevices.isEmpty() && Utils.getStoredString("PUSH_NOTIFICATIONS_ENABLED", "") == "false" }
        assertFalse(push.isChecked)

        // Call forwarding: an invalid number holds Back until fixed or reverted.
        val forwarding = settings.findViewById<SwitchMaterial>(R.id.call_forwarding_switch)
        val number = settings.findViewById<EditText>(R.id.phone_number_field_edit)
        forwarding.performClick()
        number.setText("5")
        settings.onBackPressed()
        // An invalid number keeps the screen open; answering the dialog with its negative button
        // reverts the switch to off.
        assertFalse(settings.isFinishing)
        AccountScreens.answerDialog(WhichButton.NEGATIVE)
        assertFalse(forwarding.isChecked)
        forwarding.performClick()
        number.setText("2015550123")
        settings.onBackPressed()
        assertTrue(settings.isFinishing)
        // The save finishes in the background, so the test polls the stored login response before
        // checking the server.
        waitUntil { Utils.getLoginResponse().forwardingEnabled == true }
        assertTrue(user.forwardingEnabled)
        // Only digits are compared, so any formatting added to the saved number is ignored.
        assertEquals("2015550123", user.forwardingNumber.filter { it.isDigit() })
        assertEquals(user.forwardingNumber, Utils.getLoginResponse().forwardingNumber)

        // Clear cache: asks, then empties the store and the cache and starts again at the splash.
        settings = openSettings()
        assertFalse(settings.findViewById<SwitchMaterial>(R.id.push_switch).isChecked)
        val tags = MainApplication.getBoxStore().boxFor(TrTag::class.java)
        // A tag is put directly into the box so that clearing the cache has something to remove.
        tags.put(TrTag("6630b5a1c2d3e4f5a6b7c8d9", "nurses", RECRUITER, 0, 0))
        val cached = File(settings.cacheDir, "page.tmp").apply { writeText("x") }
        settings.findViewById<View>(R.id.clear_cache_txt).performClick()
        AccountScreens.answerDialog(WhichButton.POSITIVE)
        // Lets delayed work after the confirmation run before the restart intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val restart = shadowOf(settings).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(0, tags.count())
        assertFalse(cached.exists())
    }
}
