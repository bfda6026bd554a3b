/*
 * Checks the composer of one conversation. It covers the character counter and the 140-character
 * limit on the send button, and confirms that blank text is not sent. Sent text must be trimmed
 * and the field cleared. A refusal from the server must leave the text in place and show a toast.
 * Message counts and contents are read back from the server.
 */
package com.dorvazo.android

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class SendMessageTest : AppTest() {
    @Test
    fun countsLimitsAndSends() {
        seedRecruiter()
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms")
        server.receiveReply(ann, "Any news?")
        logIn()
        val chat = ChatScreens.open(this, launch(), "Ann Lee")
        val edit = chat.findViewById<EditText>(R.id.edit_message)
        val counter = chat.findViewById<TextView>(R.id.txt_char_count)
        val send = chat.findViewById<View>(R.id.layout_send_message)
        waitUntil { counter.text.toString() == "0/140" && ChatScreens.messages(chat) == listOf("Any news?") }

        // 141 characters show 141/140 and disable send, while exactly 140 enables it again, so the
        // limit is inclusive.
        edit.setText("x".repeat(141))
        assertEquals("141/140", counter.text.toString())
        assertFalse(send.isEnabled)
        edit.setText("x".repeat(140))
        assertTrue(send.isEnabled)

        // Blanks only: nothing is sent.
        edit.setText("   ")
        send.performClick()
        // Nothing can be polled for here, so the test idles, sleeps half a second for any
        // background send, and idles again before checking that the server still holds only the
        // one reply.
        ShadowLooper.idleMainLooper()
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals(1, server.messagesOf(ann).size)

        edit.setText("Yes, see you Tuesday ")
        send.performClick()
        // The trailing space typed is gone both from the list and from what the server stored.
        waitUntil { edit.text.isEmpty() && ChatScreens.messages(chat) == listOf("Yes, see you Tuesday", "Any news?") }
        assertEquals("Yes, see you Tuesday", server.messagesOf(ann).last()["messageText"].asString)
        assertEquals("0/140", counter.text.toString())

        // Refused by the server (the account lost its SMS licence): a toast, and the text stays.
        server.user(RECRUITER).smsDisabled = true
        edit.setText("Are you there?")
        send.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Error sending message" }
        // The field keeps the text after the refusal, so the user can retry without retyping.
        assertEquals("Are you there?", edit.text.toString())
    }
}
