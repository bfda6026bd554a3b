/*
 * Covers one scenario on the conversation screen. 44 sent messages and one reply load as a first
 * page of 40, newest first. Opening the conversation marks it read in the local ObjectBox store,
 * and a second thread for the same candidate in another inbox is marked too. A pull at the top
 * loads the remaining 5. Finally the date decoration is checked to sit only above the oldest
 * message.
 */
package com.dorvazo.android

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sync.ConversationRepository
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.views.activity.ConversationActivity
import com.dorvazo.android.views.activity.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConversationTest : AppTest() {
    @Test
    fun openReadsMarksReadAndPagesOlder() {
        seedRecruiter()
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms")
        // 44 sent plus 1 reply makes 45 messages, so a first page of 40 leaves 5 older ones for
        // the pull.
        repeat(44) { server.send(RECRUITER, ann, "Message $it") }
        server.receiveReply(ann, "Yes, from Tuesday.")
        logIn()
        val dashboard = launch()
        val inbox = dashboard.findViewById<RecyclerView>(R.id.rcv_inbox)
        waitUntil { inbox.childCount == 1 }
        // The badge shows because the candidate's reply has not been read yet.
        assertTrue(inbox.getChildAt(0).findViewById<TextView>(R.id.txtUnreadCount).isShown)

        inbox.getChildAt(0).performClick()
        val chat = next(dashboard) as ConversationActivity
        val list = chat.findViewById<RecyclerView>(R.id.rcv_messages)
        // Both conditions are needed: view holders are read next, and they exist only once rows
        // are laid out.
        waitUntil { list.adapter!!.itemCount == 40 && list.childCount > 0 }
        assertEquals("Ann Lee", chat.findViewById<TextView>(R.id.txt_name_title).text.toString())
        // Position 0 is the newest message, at the bottom: the candidate's reply, on the left.
        val reply = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Yes, from Tuesday.", reply.findViewById<TextView>(R.id.txtOtherMessage).text.toString())
        // The time is in 12-hour form, for example "9:05 AM".
        assertTrue(reply.findViewById<TextView>(R.id.txtOtherMessageTime).text.matches(Regex("\\d{1,2}:\\d{2} [AP]M")))
        assertNull(reply.findViewById<ImageView>(R.id.img_channel).drawable)
        val mine = list.findViewHolderForAdapterPosition(1)!!.itemView
        // Sent messages were numbered 0 to 43, so the newest one sent is "Message 43", just above
        // the reply.
        assertEquals("Message 43", mine.findViewById<TextView>(R.id.txt_my_message).text.toString())

        // Marked read in the store, which the inbox row reads for its badge.
        val box = MainApplication.getBoxStore().boxFor(TrConversation::class.java)
        waitUntil { box.all.single().isRead }
        // Ann's thread in another inbox is marked read with it.
        val thread = box.all.single()
        // A second thread for Ann in a team inbox, built from the stored thread's customer id and
        // phone number.
        box.put(TrConversation("6650a1c2e4b0a1b2c3d4e5f7", "", ann, "Ann Lee", "candidate", thread.custId, "", "",
            thread.phoneNumber, "TEAM", "00000000000000-team", "", "", "team@example.com", "", null, false))
        // Marking is done by candidate id, so the wait requires both stored threads to end up
        // read.
        ConversationRepository.markConversationsRead(ann)
        waitUntil { box.all.size == 2 && box.all.all { it.isRead } }

        // Pulling at the top of the list loads the older page.
        chat.pullToRefresh()
        // 40 already shown plus the 5 older ones gives 45.
        waitUntil { list.adapter!!.itemCount == 45 }
        assertEquals(45, MainApplication.getBoxStore().boxFor(TrMessage::class.java).count())
        // All were sent today: one date header, above the oldest message.
        list.scrollToPosition(44)
        waitUntil { list.findViewHolderForAdapterPosition(44) != null }
        val layout = list.layoutManager!!
        // Position 44 is the oldest message. Since every message is from today, only it carries a
        // top decoration, and its neighbour at 43 has height 0.
        assertTrue(layout.getTopDecorationHeight(list.findViewHolderForAdapterPosition(44)!!.itemView) > 0)
        assertEquals(0, layout.getTopDecorationHeight(list.findViewHolderForAdapterPosition(43)!!.itemView))
    }
}
