/*
 * Checks templates in a WhatsApp conversation. The template sheet lists only templates of the
 * conversation's channel. Picking one fills the message box, with the candidate's first name and
 * job title in place of $firstName and $jobTitle, and updates the character counter. A pick made
 * in a conversation whose candidate never loads leaves the box empty.
 */
package com.dorvazo.android

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.dorvazo.android.views.activity.ConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class TemplateTest : AppTest() {
    @Test
    fun picksATemplateOfTheChannelAndFillsIt() {
        seedRecruiter().whatsAppEnabled = true
        val bob = server.addCandidate(RECRUITER, "Bob", "Stone", "(555) 010-0102", "Paramedic", "whatsapp")
        // The Intro template has an empty channel and the next one has whatsapp; only the second
        // should reach the sheet.
        server.addTemplate(RECRUITER, "Intro", "Hi {{candidate.firstName}}, this is Rita.", "")
        // The backslashes keep Kotlin from expanding $firstName and $jobTitle, so the template
        // text holds them literally.
        server.addTemplate(RECRUITER, "WhatsApp intro", "Hello \$firstName, still a \$jobTitle?", "whatsapp")
        server.receiveReply(bob, "Hi!")
        logIn()
        val chat = ChatScreens.open(this, launch(), "Bob Stone")
        val counter = chat.findViewById<TextView>(R.id.txt_char_count)
        // 0/1600 is the counter of an empty box; waiting for the message as well makes sure the
        // conversation has loaded.
        waitUntil { counter.text.toString() == "0/1600" && ChatScreens.messages(chat) == listOf("Hi!") }
        // A WhatsApp message carries the WhatsApp icon.
        val reply = chat.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_messages).getChildAt(0)
        assertNotNull(reply.findViewById<android.widget.ImageView>(R.id.img_channel).drawable)

        chat.findViewById<android.view.View>(R.id.layout_templates).performClick()
        val sheet = ShadowDialog.getLatestDialog() as MaterialDialog
        val list = sheet.getRecyclerView()
        // Only the WhatsApp template, as the conversation is on WhatsApp.
        waitUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        // Blank TextViews in the row are dropped, leaving the title and the body.
        assertEquals(listOf("WhatsApp intro", "Hello \$firstName, still a \$jobTitle?"), ChatScreens.texts(list.getChildAt(0)).filter { it.isNotEmpty() })
        list.getChildAt(0).performClick()

        val text = "Hello Bob, still a Paramedic?"
        assertEquals(text, chat.findViewById<EditText>(R.id.edit_message).text.toString())
        // The filled text has 29 characters, so the counter reads 29/1600.
        assertEquals("${text.length}/1600", counter.text.toString())
        waitUntil { !sheet.isShowing }

        // A template picked before the candidate has loaded (here one the server no longer has) is ignored.
        val gone = Intent(chat, ConversationActivity::class.java).putExtra("candidateId", "6650a0c2e4b0a1b2c3d4e5f9")
        // Built with Robolectric outside the dashboard, from a candidate id the server lacks.
        val other = Robolectric.buildActivity(ConversationActivity::class.java, gone).setup().get()
        other.findViewById<android.view.View>(R.id.layout_templates).performClick()
        val otherList = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        waitUntil { otherList.childCount == 1 }
        otherList.getChildAt(0).performClick()
        assertEquals("", other.findViewById<EditText>(R.id.edit_message).text.toString())
    }
}
