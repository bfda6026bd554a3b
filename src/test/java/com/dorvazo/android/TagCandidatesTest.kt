/*
 * Walks the second level of the tags tab. A tap on a tag opens CandidatesForTagFragment in
 * GroupTagMainFragment's child fragment manager, and a tap on a candidate row opens the detail
 * dialog. The remove action takes a candidate off the tag, both in the list and on the server.
 * Back, or re-selecting the tab, then closes the list again, and the child back stack count is
 * what shows whether the list is open.
 */
package com.dorvazo.android

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Utils
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.views.activity.DashboardActivity
import com.dorvazo.android.views.fragments.grouptag.CandidatesForTagFragment
import com.dorvazo.android.views.fragments.grouptag.GroupTagMainFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class TagCandidatesTest : AppTest() {
    @Test
    fun candidatesOfATag() {
        seedRecruiter()
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "+15550200001", "", "sms")
        val bob = server.addCandidate(RECRUITER, "Bob", "Stone", "+15550200002", "", "sms")
        // Carla has no tag, so her absence from the list below shows it holds only the tag's
        // members.
        server.addCandidate(RECRUITER, "Carla", "Diaz", "+15550200003", "", "sms")
        server.tagCandidate(ann, "nurse")
        server.tagCandidate(bob, "nurse")
        logIn()
        val dashboard = launch() as DashboardActivity
        val tabs = dashboard.findViewById<TabLayout>(R.id.tab_layout)
        // Tab 3 is the tags tab.
        tabs.getTabAt(3)!!.select()
        val main = dashboard.getFragmentAt(3) as GroupTagMainFragment
        val tags = main.requireView().findViewById<RecyclerView>(R.id.rcvTags)
        // Waits for the first tag row to be bound before tapping it.
        waitUntil { tags.findViewHolderForAdapterPosition(0) != null }

        // A tag opens its candidates over the tag list.
        tags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The fragment is looked up by its class name, the tag it is expected to be added under.
        waitUntil { main.childFragmentManager.findFragmentByTag(CandidatesForTagFragment::class.java.name)?.view != null }
        val members = main.childFragmentManager.findFragmentByTag(CandidatesForTagFragment::class.java.name)!!
            .requireView().findViewById<RecyclerView>(R.id.rcvGroupEmployee)
        // Bob, tagged after Ann, is expected ahead of her.
        waitUntil { names(members) == listOf("Bob Stone", "Ann Lee") }

        // A candidate opens the detail sheet.
        members.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("Ann Lee", sheet.findViewById<TextView>(R.id.txt_name_title).text.toString())
        sheet.dismiss()

        // Removing Bob from the tag drops his row, here and on the server.
        members.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.txtRemoveTag).performClick()
        waitUntil { names(members) == listOf("Ann Lee") }
        // Reads Bob's tags straight from the server through the app's tag service, with the same
        // "", "40", "-id" arguments that serverTags in TagsTest passes.
        assertTrue(ServiceFactory().createTagService().getCandidateTags(bob, "", "40", "-id", Utils.getCustomerId()).blockingGet().tags.isEmpty())

        // Back returns to the tag list; so does re-tapping the tab.
        dashboard.onBackPressed()
        // Back pops the candidate list, leaving the child back stack empty.
        waitUntil { main.childFragmentManager.backStackEntryCount == 0 }
        tags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Another tap on the tag pushes the list again, one entry deep, so that re-selecting the
        // tab has something to pop.
        waitUntil { main.childFragmentManager.backStackEntryCount == 1 }
        tabs.getTabAt(3)!!.select()
        waitUntil { main.childFragmentManager.backStackEntryCount == 0 }
    }

    /**
     * Trimmed names of the rows that currently have a view holder; mapNotNull skips rows not yet
     * bound, so a comparison passes only once the expected rows are bound.
     */
    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).mapNotNull {
        list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.txt_candidate_name)?.text?.toString()?.trim()
    }
}
