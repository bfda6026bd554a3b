/*
 * Checks the candidates tab against the stub server in three stages. It starts with the empty
 * state. Then 45 candidates arrive as a first page of 40 and, after a scroll to the end, the last
 * 5. Finally a delete made directly on the server is reflected by the next pull. The rows show
 * full name, initials and a formatted phone number.
 */
package com.dorvazo.android

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvazo.android.adapter.CandidateAdapter
import com.dorvazo.android.views.activity.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class CandidatesListTest : AppTest() {
    @Test
    fun listShowsActiveCandidatesNewestFirstWithRefreshAndPaging() {
        seedRecruiter()
        logIn()
        val tab = (launch() as DashboardActivity).getFragmentAt(1)!!.requireView()
        val list = tab.findViewById<RecyclerView>(R.id.rcvCandidates)
        waitUntil { tab.findViewById<View>(R.id.lnrNoData).visibility == View.VISIBLE }

        // 45 on the server: a pull brings the newest 40, scrolling to the end the rest
        val ids = (1..45).map { server.addCandidate(RECRUITER, "Ann$it", "Lee", "+1555020%04d".format(it), "", "sms") }
        // A pull is needed because the candidates were added after the tab had already loaded its
        // empty result.
        pullToRefresh(tab.findViewById(R.id.layout_swipe_refresh))
        waitUntil { list.adapter!!.itemCount == 40 }
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.lnrDataView).visibility)
        // Position 0 is the newest candidate, Ann45. Her stored phone "+15550200045" ("%04d" of 45
        // gives "0045") is shown as "+1 555-020-0045".
        list.layoutManager!!.findViewByPosition(0)!!.let { row ->
            assertEquals("Ann45 Lee", row.findViewById<TextView>(R.id.txt_candidate_name).text.toString())
            assertEquals("AL", row.findViewById<TextView>(R.id.txt_short_name).text.toString())
            assertEquals("+1 555-020-0045", row.findViewById<TextView>(R.id.txt_phone).text.toString())
        }
        // Row 39 is the last of the first page.
        list.scrollToPosition(39)
        waitUntil { true }
        // The paging reacts to the list going idle, which scrollToPosition alone does not report.
        // settleScroll produces that transition.
        settleScroll(list)
        waitUntil { list.adapter!!.itemCount == 45 }

        // the newest deleted elsewhere: the next pull's page drops it and keeps the rows it does not cover
        postToServer("candidate/delete", "candidate_id" to ids.last())
        pullToRefresh(tab.findViewById(R.id.layout_swipe_refresh))
        // 45 minus the deleted one gives 44. The rows past the refreshed first page of 40 are
        // kept.
        waitUntil { list.adapter!!.itemCount == 44 }
        // With Ann45 gone, Ann44 is the newest and heads the list.
        assertEquals("Ann44", (list.adapter as CandidateAdapter).getItem(0)!!.firstName)
    }
}
