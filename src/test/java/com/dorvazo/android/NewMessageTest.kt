/*
 * New message flow. The FAB opens the candidate picker, and typing filters the list through a
 * server search. Picking Bob finishes the picker and passes his candidate id with no thread id.
 * The conversation built from that intent sends a first message, which reaches the server and
 * creates an inbox thread. The search request is read from MockWebServer's own log lines, captured
 * by requestLog and parsed by searches.
 */
package com.dorvazo.android

import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dorvazo.android.views.activity.ConversationActivity
import com.dorvazo.android.views.activity.NewMessageActivity
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

class NewMessageTest : AppTest() {
    @Test
    fun searchPickAndStartAThread() {
        seedRecruiter()
        server.addCandidate(RECRUITER, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms")
        val bob = server.addCandidate(RECRUITER, "Bob", "Stone", "(555) 010-0102", "Paramedic", "sms")
        server.addCandidate(RECRUITER, "Carla", "Diaz", "(555) 010-0103", "Surgeon", "sms")
        logIn()
        val dashboard = launch()
        // The log is hooked before the picker opens, so every later request to the stub server is
        // captured.
        val requests = requestLog()

        dashboard.findViewById<View>(R.id.fab_new_message).performClick()
        val picker = next(dashboard) as NewMessageActivity
        val list = picker.findViewById<RecyclerView>(R.id.rcv_search_candidate)
        // Before any search, all three candidates are listed.
        waitUntil { list.childCount == 3 }

        picker.findViewById<EditText>(R.id.edtSearchEmployee).setText("Bo")
        // The log also holds the earlier unfiltered request, so the wait looks for one whose
        // filter contains "Bo".
        waitUntil { list.childCount == 1 && searches(requests).any { it.getQueryParameter("filter")!!.contains("\"Bo\"") } }
        // The last candidates request is taken as the search for "Bo".
        val search = searches(requests).last()
        assertEquals("[{\"fieldName\":\"fullName\",\"type\":\"Like\",\"value\":\"Bo\"}]", search.getQueryParameter("filter"))
        assertNull(search.getQueryParameter("cursor"))
        // A search asks for active candidates, 40 per page, sorted by "-id".
        assertEquals(listOf("active", "40", "-id"), listOf("status", "items_per_page", "sort").map { search.getQueryParameter(it) })
        // The row's texts in order: initials, full name, formatted phone.
        assertEquals(listOf("BS", "Bob Stone", "+1 555-010-0102"), ChatScreens.texts(list.getChildAt(0)))

        list.getChildAt(0).performClick()
        val open = shadowOf(picker).nextStartedActivity
        assertEquals(bob, open.getStringExtra("candidateId"))
        assertNull(open.getStringExtra("threadId"))
        assertTrue(picker.isFinishing)

        // The conversation is built from the captured intent, since Robolectric did not launch it.
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, open).setup().get()
        // An enabled send button and a "0/140" counter show the screen is ready for input.
        waitUntil { chat.findViewById<View>(R.id.layout_send_message).isEnabled && ChatScreens.texts(chat.findViewById(R.id.txt_char_count)) == listOf("0/140") }
        chat.findViewById<EditText>(R.id.edit_message).setText("Hi Bob, are you free?")
        chat.findViewById<View>(R.id.layout_send_message).performClick()
        waitUntil { ChatScreens.messages(chat) == listOf("Hi Bob, are you free?") }
        // The server holds exactly one message for Bob, with the typed text.
        assertEquals("Hi Bob, are you free?", server.messagesOf(bob).single()["messageText"].asString)
        // The thread it started shows in the inbox.
        waitUntil { ChatScreens.row(dashboard.findViewById(R.id.rcv_inbox), "Bob Stone") != null }
    }

    /** The request lines the stub server logs (at FINE) as it answers. */
    private fun requestLog(): MutableList<String> {
        // Synchronized because the server logs from its own threads while the test reads the list.
        val lines = java.util.Collections.synchronizedList(mutableListOf<String>())
        Logger.getLogger(MockWebServer::class.java.name).apply {
            // Request lines are logged at FINE, so the level must be lowered for them to be
            // published.
            level = Level.FINE
            addHandler(object : Handler() {
                // Only the raw message is kept; any log parameters are not formatted in.
                override fun publish(record: LogRecord) { lines.add(record.message) }
                override fun flush() {}
                override fun close() {}
            })
        }
        return lines
    }

    /**
     * Iteration holds the list's lock, as Collections.synchronizedList requires for iterating.
     */
    private fun searches(requests: List<String>): List<Uri> = synchronized(requests) {
        // Only GET requests to the candidates path match. The captured path is given a scheme and
        // host so that Uri.parse yields a URI whose query parameters can be read.
        requests.mapNotNull { Regex("received request: GET (/api/v1/dorvazo/candidates\\?\\S+)").find(it) }
            .map { Uri.parse("https://stub" + it.groupValues[1]) }
    }
}
