/*
 * Drives the sheet that tapping a candidate row opens: its fields, call, message, channel change
 * and delete. The channel change is checked three ways: the label, the server, and a reopened
 * sheet that also shows the reloaded tags. The delete is checked by the row leaving the list and
 * the candidate appearing among the server's deleted ones.
 */
package com.dorvazo.android

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import app.candidates.CandidateCache
import com.dorvazo.android.adapter.CandidateAdapter
import com.dorvazo.android.views.activity.ConversationActivity
import com.dorvazo.android.views.activity.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class CandidateSheetTest : AppTest() {
    @Test
    fun sheetCallsMessagesChangesChannelAndDeletes() {
        seedRecruiter().whatsAppEnabled = true
        val id = server.addCandidate(RECRUITER, "Ann", "Lee", "+15550200001", "Nurse", "sms")
        // The tag exists only on the server; it reaches the app when the tags are loaded.
        server.tagCandidate(id, "night")
        logIn()
        val dash = launch() as DashboardActivity
        val list = dash.getFragmentAt(1)!!.requireView().findViewById<RecyclerView>(R.id.rcvCandidates)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // the tab loads two pages at once (newer and older); both are stored before the user acts
        waitUntil { ShadowLog.getLogsForTag(CandidateCache::class.java.name).size == 4 }

        val sheet = openSheet(list)
        assertEquals("Ann Lee", sheet.text(R.id.txt_name_title))
        // The short name holds the initials of first and last name: "Ann Lee" gives "AL".
        assertEquals("AL", sheet.text(R.id.txt_short_name))
        // The stored "+15550200001" is shown formatted as "+1 555-020-0001".
        assertEquals("+1 555-020-0001", sheet.text(R.id.txt_phone_number))
        assertEquals("SMS", sheet.text(R.id.txt_channel))

        sheet.findViewById<View>(R.id.layout_call).performClick()
        shadowOf(dash).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("tel:+15550200001", it.dataString)
        }
        sheet.findViewById<View>(R.id.layout_message).performClick()
        shadowOf(dash).nextStartedActivity.let {
            assertEquals(ConversationActivity::class.java.name, it.component!!.className)
            // The conversation screen takes the id in "candidateId", not in the "id" extra that
            // the tags screen uses.
            assertEquals(id, it.getStringExtra("candidateId"))
        }

        // channel: the grid offers SMS and WhatsApp; confirming WhatsApp updates the server and the label
        sheet.findViewById<TextView>(R.id.txt_channel).performClick()
        val grid = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView()
        waitUntil { grid.findViewHolderForAdapterPosition(1) != null }
        // Row 1 of the grid is WhatsApp, as the label check below confirms.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { sheet.text(R.id.txt_channel) == "WhatsApp" }
        assertEquals(listOf("Ann Lee +15550200001 whatsapp"), candidatesOnServer())
        // the change reloads her tags, which keep the new channel: the sheet opened again shows both
        waitUntil { (list.adapter as CandidateAdapter).getItem(0)!!.tagsAsString == "night" }
        // The sheet is reopened so it reads the updated row rather than the one opened earlier.
        val again = openSheet(list)
        assertEquals("WhatsApp", again.text(R.id.txt_channel))
        assertEquals("night", again.text(R.id.txt_tags))

        // delete: asks, then the server drops the candidate and the row goes
        again.findViewById<View>(R.id.layout_remove).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
        // The candidate stays on the server, listed under "deleted", with the channel it had.
        assertEquals(listOf("Ann Lee +15550200001 whatsapp"), candidatesOnServer("deleted"))
    }

    private fun openSheet(list: RecyclerView): MaterialDialog {
        // Rows rebind after updates, so the holder for row 0 is waited for before each tap.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    /**
     * Reads a view's text inside the dialog, so the checks compare plain strings.
     */
    private fun MaterialDialog.text(id: Int) = findViewById<TextView>(id).text.toString()
}
