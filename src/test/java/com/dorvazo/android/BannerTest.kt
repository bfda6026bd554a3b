/*
 * Checks the chat screen's banner and input lock in three cases: a WhatsApp thread outside its
 * reply window, an account without WhatsApp or SMS licences, and a candidate removed elsewhere.
 * All data goes onto the server before login. The account flags are changed later, and each case
 * reopens the chat and waits for the banner.
 */
package com.dorvazo.android

import android.view.View
import android.widget.EditText
import android.widget.TextView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BannerTest : AppTest() {
    @Test
    fun bannersLockTheInput() {
        // apply keeps the user at hand, so its flags can be changed later in the test.
        val user = seedRecruiter().apply { whatsAppEnabled = true }
        // Bob is on WhatsApp, while Ann and Carla are on SMS, which decides which banner each
        // thread gets.
        val bob = server.addCandidate(RECRUITER, "Bob", "Stone", "(555) 010-0102", "Paramedic", "whatsapp")
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms")
        val carla = server.addCandidate(RECRUITER, "Carla", "Diaz", "(555) 010-0103", "Surgeon", "sms")
        // Each candidate gets a sent message, so there is a conversation to open by name.
        server.send(RECRUITER, bob, "Hello Bob")
        server.send(RECRUITER, ann, "Hello Ann")
        server.send(RECRUITER, carla, "Hello Carla")
        deleteElsewhere(carla)
        logIn()
        val dashboard = launch()

        // WhatsApp, and Bob has not written in the last 24 hours: templates only.
        var chat = ChatScreens.open(this, dashboard, "Bob Stone")
        waitUntil { banner(chat) == chat.getString(R.string.banner_wa_enabled_title) }
        assertFalse(chat.findViewById<EditText>(R.id.edit_message).isEnabled)
        assertTrue(chat.findViewById<View>(R.id.layout_templates).isEnabled)
        // Closing the chat means the next open builds a fresh screen that reads the changed flags.
        chat.finish()

        // The server now says the account has no WhatsApp and no SMS licence.
        user.whatsAppEnabled = false
        user.smsDisabled = true
        chat = ChatScreens.open(this, dashboard, "Bob Stone")
        waitUntil { banner(chat) == chat.getString(R.string.banner_no_wa_license) }
        assertFalse(chat.findViewById<EditText>(R.id.edit_message).isEnabled)
        // Without a licence the templates are locked too, unlike the WhatsApp window case above.
        assertFalse(chat.findViewById<View>(R.id.layout_templates).isEnabled)
        chat.finish()

        chat = ChatScreens.open(this, dashboard, "Ann Lee")
        waitUntil { banner(chat) == chat.getString(R.string.banner_no_sms_license) }
        assertFalse(chat.findViewById<EditText>(R.id.edit_message).isEnabled)
        chat.finish()

        // Carla was removed elsewhere: her thread shows the archived card and cannot be written in.
        chat = ChatScreens.open(this, dashboard, "Carla Diaz")
        waitUntil { chat.findViewById<View>(R.id.card_archived_indicator).isShown }
        val edit = chat.findViewById<EditText>(R.id.edit_message)
        assertFalse(edit.isEnabled)
        // The locked field holds the send_disabled text rather than staying empty.
        assertEquals(chat.getString(R.string.send_disabled), edit.text.toString())
    }

    private fun banner(chat: android.app.Activity): String? {
        val layout = chat.findViewById<View>(R.id.layout_banner)
        // A collapsed banner has height 0 and gives null, so waits keep polling until the banner
        // opens.
        return if (layout.layoutParams.height != 0) chat.findViewById<TextView>(R.id.txt_banner_title).text.toString() else null
    }

    /** The recruiter removes the candidate on another device, through the server's own API. */
    private fun deleteElsewhere(candidateId: String) {
        // The session token from server.login makes the request act as the recruiter on another
        // device.
        val request = Request.Builder().url("https://app1.sample-web.example/api/v1/dorvazo/candidate/delete")
            .header("x-session-token", server.login(RECRUITER))
            .post(FormBody.Builder().add("candidate_id", candidateId).build()).build()
        // use closes the response; a non-success status fails with the body's text.
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { it.body!!.string() } }
    }
}
