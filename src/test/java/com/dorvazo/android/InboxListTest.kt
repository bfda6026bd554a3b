/*
 * Checks the inbox list against the stub server. 45 threads load as a first page of 40, which is
 * also stored in ObjectBox, with the newest on top and an unread badge when the last message is a
 * reply. A tap opens the conversation by candidate id, and a pull brings a new empty thread to the
 * top. Scrolling to the end loads the older rest. Finally, ThreadDeserializer is shown to accept a
 * null lastMessage.
 */
package com.dorvazo.android

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.network.threads.ThreadDeserializer
import com.dorvazo.android.views.activity.ConversationActivity
import com.dorvazo.android.views.activity.MainApplication
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InboxListTest : AppTest() {
    @Test
    fun listRefreshesAndPagesByForty() {
        seedRecruiter()
        logIn()
        // 45 threads, the newest last; even ones hold an unread reply. They are there before the app opens
        // its socket, so the list is what the server's first page holds.
        val candidates = (0 until 45).map { server.inboxThread(RECRUITER, "Cand$it", it, reply = it % 2 == 0) }
        val dashboard = launch()
        val list = dashboard.findViewById<RecyclerView>(R.id.rcv_inbox)
        // Each check moves the main looper 100 ms forward so that delayed posts can run before the
        // count is read.
        waitUntil { runClock(100); dashboard.inboxCount() == 40 }
        list.showTop()
        assertEquals(View.VISIBLE, dashboard.findViewById<View>(R.id.layout_inbox).visibility)
        // The store holds exactly the first page, not all 45 server threads.
        assertEquals(40L, MainApplication.getBoxStore().boxFor(TrConversation::class.java).count())
        val top = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Cand44 Test", top.findViewById<TextView>(R.id.txt_name_title).text.toString())
        assertEquals("Reply from Cand44", top.findViewById<TextView>(R.id.txtLastMsg).text.toString())
        assertTrue(top.findViewById<TextView>(R.id.txtTime).text.isNotEmpty())
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.txtUnreadCount).visibility)
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Hello Cand43", second.findViewById<TextView>(R.id.txtLastMsg).text.toString())
        assertEquals(View.GONE, second.findViewById<View>(R.id.txtUnreadCount).visibility)
        top.performClick() // a row opens its conversation
        // Robolectric records the started intent instead of launching it, so its extras can be
        // read.
        val open = shadowOf(dashboard).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, open.component!!.className)
        assertEquals(candidates.last(), open.getStringExtra("candidateId"))

        // A newer thread is opened on the server, with no message to push yet: a pull brings it to the top.
        server.addThread(RECRUITER, server.addCandidate(RECRUITER, "Newest", "Test", "+15550209999", "Nurse", "sms"))
        dashboard.pullToRefresh()
        // 40 plus the new empty thread gives 41.
        waitUntil { runClock(100); dashboard.inboxCount() == 41 }
        list.showTop()
        assertEquals("Newest Test", dashboard.inboxNames().first())

        // Scrolling to the end loads the next (older) page.
        list.smoothScrollToPosition(40)
        waitUntil { runClock(100); dashboard.inboxCount() == 46 }
        assertEquals(46L, MainApplication.getBoxStore().boxFor(TrConversation::class.java).count())

        // A thread with no message yet may come with "lastMessage": null, and reads like the others.
        val empty = GsonBuilder().registerTypeAdapterFactory(ThreadDeserializer()).create()
            .fromJson("{\"id\":\"6650a1c2e4b0a1b2c3d4e5f8\",\"lastMessage\":null}", TrConversation::class.java)
        // Only the id is checked: parsing must not fail on the null field.
        assertEquals("6650a1c2e4b0a1b2c3d4e5f8", empty.id)
    }

    /** Scrolls [this] list to its first row and waits until the rows on screen are laid out from there. */
    private fun RecyclerView.showTop() {
        scrollToPosition(0)
        // The top is settled once no layout or adapter update is pending and position 0 is bound.
        waitUntil { runClock(100); !isLayoutRequested && !hasPendingAdapterUpdates() && findViewHolderForAdapterPosition(0) != null }
    }
}
