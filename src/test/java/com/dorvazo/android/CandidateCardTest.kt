/*
 * Opens Ann's conversation and drives the candidate card that tapping the title opens: call, tags,
 * channel change and removal. card() taps the title each time and takes the newest dialog, so
 * every step works on a freshly opened card. Server state is checked through the server's own API,
 * with a session token from server.login.
 */
package com.dorvazo.android

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.getRecyclerView
import com.dorvazo.android.views.activity.CandidateTagsActivity
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CandidateCardTest : AppTest() {
    @Test
    fun callTagsChannelAndRemove() {
        seedRecruiter().whatsAppEnabled = true
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms")
        // An incoming reply gives Ann a conversation to open by name.
        server.receiveReply(ann, "Hello")
        logIn()
        val chat = ChatScreens.open(this, launch(), "Ann Lee")
        val counter = chat.findViewById<TextView>(R.id.txt_char_count)
        // An SMS thread counts to 140; the counter reaching "0/140" shows the chat has loaded.
        waitUntil { counter.text.toString() == "0/140" }

        // Call: the dialer gets her number.
        card(chat).findViewById<View>(R.id.layout_call).performClick()
        val call = shadowOf(chat).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, call.action)
        // The stored "(555) 010-0101" reaches the dialer as "+15550100101".
        assertEquals("tel:+15550100101", call.data.toString())

        // Tags: her tags screen opens.
        card(chat).findViewById<View>(R.id.txt_tags).performClick()
        val tags = shadowOf(chat).nextStartedActivity
        assertEquals(CandidateTagsActivity::class.java.name, tags.component!!.className)
        // The tags screen gets the candidate id in the "id" extra.
        assertEquals(ann, tags.getStringExtra("id"))

        // Channel: WhatsApp, saved on the server; the conversation follows (1600 characters).
        card(chat).findViewById<View>(R.id.txt_channel).performClick()
        val channels = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        // Channel rows load asynchronously, so the WhatsApp row is waited for before it is
        // clicked.
        waitUntil { ChatScreens.row(channels, "WhatsApp") != null }
        ChatScreens.row(channels, "WhatsApp")!!.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The limit moving from 140 to 1600 shows the app has applied the new channel.
        waitUntil { counter.text.toString() == "0/1600" }
        server.receiveReply(ann, "Sure")
        // A reply after the switch is recorded as "InboundWhatsApp", so the server holds the
        // change too.
        assertEquals("InboundWhatsApp", server.messagesOf(ann).last()["mode"].asString)

        // Remove contact: confirmed, deleted on the server, and the conversation closes.
        card(chat).findViewById<View>(R.id.layout_remove).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The conversation finishes right after confirming, before the server call ends, so the
        // status is waited for below.
        assertTrue(chat.isFinishing)
        waitUntil { statusOf(ann) == "deleted" }
    }

    /** The candidate's status as the server gives it to the recruiter's other devices. */
    private fun statusOf(candidateId: String): String {
        val request = Request.Builder().header("x-session-token", server.login(RECRUITER))
            .url("https://app1.sample-web.example/api/v1/dorvazo/candidate?candidate_id=$candidateId").build()
        return OkHttpClient().newCall(request).execute().use {
            // Reads candidate.status from the JSON; a missing key makes this throw.
            JsonParser.parseString(it.body!!.string()).asJsonObject["candidate"].asJsonObject["status"].asString
        }
    }

    /** Taps the conversation's title, which opens the candidate card, and returns the card. */
    private fun card(chat: android.app.Activity): View {
        chat.findViewById<View>(R.id.layout_titles).performClick()
        return (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()
    }
}
