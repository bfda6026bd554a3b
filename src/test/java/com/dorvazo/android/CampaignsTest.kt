/*
 * Covers the campaigns tab from its empty state through paging, then the first row's statistics
 * dialog and its Visit URL link. Jobs, a send and a reply go onto the server after launch, and a
 * pull to refresh brings them in. Paging is checked by the row count going from 40 to 42 after
 * scrolling to the end.
 */
package com.dorvazo.android

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Utils
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.network.messages.MessagesApi
import com.dorvazo.android.views.activity.DashboardActivity
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CampaignsTest : AppTest() {
    @Test
    fun campaignsListStatisticsAndVisitUrl() {
        seedRecruiter()
        logIn()
        val dashboard = launch() as DashboardActivity
        val tab = dashboard.getFragmentAt(2)!!.requireView()
        val list = tab.findViewById<RecyclerView>(R.id.rcvCampaigns)
        // Before any jobs exist, the tab shows its empty layout.
        waitUntil { tab.findViewById<View>(R.id.campaigns_empty_layout).visibility == View.VISIBLE }

        // 42 jobs on the server: a pull brings the newest 40, scrolling the rest.
        (1..41).forEach { server.addJob(RECRUITER, "Job $it", "J$it", "") }
        // Added last of the 42, "ICU Nurses" is the row expected at position 0 below.
        val icu = server.addJob(RECRUITER, "ICU Nurses", "ICU-1", "https://careers.example.com/icu")
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "+15550200001", "", "sms")
        // The message goes through the app's messages API, tied to the ICU job and Ann, so the
        // campaign has one send.
        ServiceFactory().createRetrofit(GsonBuilder()).create(MessagesApi::class.java)
            .sendSingleMessage(Utils.getCustomerId(), icu, ann, "ICU shifts open").blockingGet()
        // One reply to one send is what "RR: 100%" below reflects: 1 / 1 = 100%.
        server.receiveReply(ann, "Interested")
        pullToRefresh(tab.findViewById(R.id.layout_swipe_refresh))
        // Waits both for the first page and for row 0 to be bound before reading it.
        waitUntil { list.adapter!!.itemCount == 40 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.lnrDataView).visibility)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("ICU Nurses", row.findViewById<TextView>(R.id.txtCampaignName).text.toString())
        assertEquals("RR: 100%", row.findViewById<TextView>(R.id.txtResponseRate).text.toString())
        // The reply came a second or so after the text: a whole number of seconds.
        assertTrue(row.findViewById<TextView>(R.id.txtAvgResponseTime).text.matches(Regex("Avg: \\d+ secs")))
        // Scrolling to the last loaded row, 39, triggers the next page. The looper runs once, the
        // scroll settles, and the remaining 2 rows bring the count to 42.
        list.scrollToPosition(39)
        waitUntil { true }
        settleScroll(list)
        waitUntil { list.adapter!!.itemCount == 42 }

        // A row opens its statistics; "Visit URL" opens the campaign's page.
        list.scrollToPosition(0)
        // After the scroll back, row 0 must be bound again before it can be clicked.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("100%", dialog.findViewById<TextView>(R.id.txtResponseRate).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.txtAvgResponseTime).text.matches(Regex("\\d+ secs")))
        assertNotEquals("N/A", dialog.findViewById<TextView>(R.id.txtLastSend).text.toString())
        // The candidate count fills in later than the other figures, so it is waited for.
        waitUntil { dialog.findViewById<TextView>(R.id.txtCandidates).text.toString() == "1 Candidates" }
        // Visit URL shows here because the ICU job has a URL.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.lnrVisitURL).visibility)
        dialog.findViewById<View>(R.id.lnrVisitURL).performClick()
        val visit = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, visit.action)
        assertEquals("https://careers.example.com/icu", visit.dataString)
    }
}
