/*
 * A reply arriving while its conversation is open shows through the web socket without a refresh.
 * The message list gains it as the newest entry, and the inbox row shows its text without gaining
 * a second row.
 */
package com.dorvazo.android

import androidx.recyclerview.widget.RecyclerView
import com.dorvazo.android.network.websocket.WebSocketManager
import org.junit.Assert.assertEquals
import org.junit.Test

class LiveMessageTest : AppTest() {
    @Test
    fun aReplyShowsWithoutARefresh() {
        seedRecruiter()
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms")
        server.send(RECRUITER, ann, "Free on Tuesday?")
        logIn()
        val dashboard = launch()
        val chat = ChatScreens.open(this, dashboard, "Ann Lee")
        // The reply is sent only after the first message shows and the socket reports connected.
        waitUntil { ChatScreens.messages(chat) == listOf("Free on Tuesday?") && WebSocketManager.isConnected }

        server.receiveReply(ann, "Yes, all day.")
        // messages lists newest first, so the reply comes before the earlier message.
        waitUntil { ChatScreens.messages(chat) == listOf("Yes, all day.", "Free on Tuesday?") }
        val inbox = dashboard.findViewById<RecyclerView>(R.id.rcv_inbox)
        waitUntil { ChatScreens.row(inbox, "Yes, all day.") != null }
        // The reply updates the existing thread's row, so the inbox still holds one item.
        assertEquals(1, inbox.adapter!!.itemCount)
    }
}
