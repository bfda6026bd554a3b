/*
 * Drives the inbox search screen through name, phone, campaign and unread filters, comparing the
 * sorted candidate names of each result with what the server holds. Three conversations are synced
 * before the search opens and two more exist only on the server. This shows which threads a search
 * pulls into the local conversation store. search fills the whole form on every call, so a field
 * left empty clears the previous filter, and each call ends back on the form ready for the next.
 */
package com.dorvazo.android

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.candidates.ConversationStore
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.views.activity.MainApplication
import com.dorvazo.android.views.activity.SearchActivity
import com.dorvazo.android.views.fragments.inbox.InboxFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SearchInboxTest : AppTest() {
    @Test
    fun searchConversations() {
        seedRecruiter()
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms")
        val bob = server.addCandidate(RECRUITER, "Bob", "Stone", "(555) 010-0102", "Paramedic", "sms")
        val carla = server.addCandidate(RECRUITER, "Carla", "Diaz", "(555) 010-0103", "Surgeon", "sms")
        server.receiveReply(ann, "Yes, from Tuesday.")
        server.receiveReply(bob, "Who is this?")
        // This thread is tied to a job, and the lowercase campaign filter "icu" later matches that
        // job's title.
        sendForJob(carla, server.addJob(RECRUITER, "ICU Nurses", "ICU-1", "https://careers.example/icu"))
        logIn()
        val dashboard = launch()
        // Waiting for exactly three synced conversations ensures that the threads added next exist
        // only on the server.
        waitUntil { MainApplication.getBoxStore().boxFor(TrConversation::class.java).count() == 3L }
        // Two threads only the server holds yet: the search must fetch the matching one and not the other.
        server.addThread(RECRUITER, server.addCandidate(RECRUITER, "Annie", "Moss", "(555) 010-0104", "Nurse", "sms"))
        val dave = server.addThread(RECRUITER, server.addCandidate(RECRUITER, "Dave", "Cole", "(555) 010-0105", "Porter", "sms"))

        dashboard.findViewById<View>(R.id.imgSearch).performClick()
        val screen = next(dashboard) as SearchActivity

        search(screen, listOf("Ann Lee", "Annie Moss"), name = "Ann")
        // The name search fetched only matching threads, so the non-matching server-only thread is
        // still absent from the store.
        assertNull(ConversationStore.findConversation(dave))
        search(screen, listOf("Bob Stone"), phone = "(555) 010-0102")
        search(screen, listOf("Carla Diaz"), campaign = "icu")
        // Only the two threads with received replies count as unread; the job thread holds just
        // the recruiter's own text.
        search(screen, listOf("Ann Lee", "Bob Stone"), unread = true)
        search(screen, listOf("Ann Lee"), name = "Ann", unread = true)
        // Both conditions hold together, in the store as on the server: Bob's unread thread stays cached.
        assertEquals("Bob Stone", ConversationStore.findConversation(server.addThread(RECRUITER, bob))?.candidateName)
        // With every filter empty, all five threads are listed, including both that existed only
        // on the server.
        search(screen, listOf("Ann Lee", "Annie Moss", "Bob Stone", "Carla Diaz", "Dave Cole"))

        screen.findViewById<View>(R.id.txtCancel).performClick()
        assertTrue(screen.isFinishing)
    }

    /** Fills the form, taps search, waits for the server's answer, reads the list, then Cancel goes back to the form. */
    private fun search(screen: SearchActivity, expected: List<String>, name: String = "", phone: String = "", campaign: String = "", unread: Boolean = false) {
        screen.findViewById<EditText>(R.id.edtEmployeeName).setText(name)
        screen.findViewById<EditText>(R.id.phone_number_field_edit).setText(phone)
        screen.findViewById<EditText>(R.id.edtCampaignName).setText(campaign)
        screen.findViewById<TextView>(R.id.txtSelectConv).performClick()
        // The conversation-type choice is a dialog list; in this test position 0 means all threads
        // and position 1 means unread only.
        val choices = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        // Rows bind after layout, so the test polls until the second row exists before clicking
        // either one.
        waitUntil { choices.findViewHolderForAdapterPosition(1) != null }
        choices.findViewHolderForAdapterPosition(if (unread) 1 else 0)!!.itemView.performClick()
        screen.findViewById<View>(R.id.imgSearch).performClick()
        // Both lookups are lambdas so each poll finds the current fragment and adapter, which may
        // be replaced while the search loads.
        val results = { screen.supportFragmentManager.findFragmentByTag(InboxFragment::class.java.name) as InboxFragment? }
        val shown = {
            val list = results()?.view?.findViewById<RecyclerView>(R.id.rcv_inbox)?.adapter as ModelListAdapter<*>?
            list?.getData()?.map { (it as TrConversation).candidateName }?.sorted()
        }
        // If waitUntil gives up with IllegalStateException, the assertion below reports the list
        // actually shown instead of a bare timeout.
        try {
            waitUntil { results()?.isProgressShowing == false && shown() == expected }
        } catch (e: IllegalStateException) {
            assertEquals(expected, shown())
        }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.txtDone).visibility)
        screen.findViewById<View>(R.id.txtCancel).performClick()
        // Cancel pops the results fragment, leaving an empty back stack and the form with its
        // search icon.
        assertEquals(0, screen.supportFragmentManager.backStackEntryCount)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.imgSearch).visibility)
    }

    /** The recruiter texts a candidate for a job through the server's own send call, so the thread names the job. */
    private fun sendForJob(candidateId: String, jobId: String) {
        // Sent as the recruiter by putting a fresh session token in the x-session-token header.
        val url = "https://api-azure-us.prd.sample-cloud.example/api/v1/dorvazo/message/send_single?candidate_id=$candidateId&text=Hi&jobId=$jobId"
        val request = Request.Builder().url(url).header("x-session-token", server.login(RECRUITER)).build()
        // Any unsuccessful response fails check with IllegalStateException; use closes the
        // response either way.
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) }
    }
}
