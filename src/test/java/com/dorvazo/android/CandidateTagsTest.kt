/*
 * Drives the candidate tags screen end to end against the stub server. A recruiter has two
 * candidates who share a tag. The test opens Ann's sheet from the candidates tab, removes one of
 * her tags and adds another from the picker. It then checks that a refreshed candidates page still
 * carries her tags. After each change it waits for the UI and reads the server through
 * tagsOnServer, so screen and stored state are compared at every step. The private helpers read
 * only rows the RecyclerView has bound, and they sort by text, so on-screen order never matters.
 */
package com.dorvazo.android

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.candidates.CandidateTagSync
import com.dorvazo.android.adapter.CandidateAdapter
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.dorvazo.android.views.activity.CandidateTagsActivity
import com.dorvazo.android.views.activity.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class CandidateTagsTest : AppTest() {
    @Test
    fun candidateTagsListRemoveAndAdd() {
        seedRecruiter()
        // Bob is added first and Ann last, so Ann is the newest and sits at position 0 of the
        // candidates list that the test taps below.
        val bob = server.addCandidate(RECRUITER, "Bob", "Ray", "+15550200002", "", "sms")
        server.tagCandidate(bob, "night")
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "+15550200001", "", "sms")
        server.tagCandidate(ann, "night")
        server.tagCandidate(ann, "day")
        // "weekend" belongs to no candidate, so it can show only in the Tags tab and the picker.
        // It is the tag added to Ann later.
        server.addTag(RECRUITER, "weekend")
        logIn()
        val dash = launch() as DashboardActivity
        // Fragment index 1 is the candidates tab here, and index 3 (used below) is the tags tab.
        val candidates = dash.getFragmentAt(1)!!.requireView().findViewById<RecyclerView>(R.id.rcvCandidates)
        waitUntil { candidates.findViewHolderForAdapterPosition(0) != null }
        candidates.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).findViewById<View>(R.id.txt_tags).performClick()
        // next returns the activity that the tap on the sheet's tags field started.
        val screen = next(dash) as CandidateTagsActivity

        // her tags, from tags?candidate_id
        val tags = screen.findViewById<RecyclerView>(R.id.rcvMemberTags)
        waitUntil { names(tags, R.id.txt_tag) == listOf("day", "night") }
        // the screen loads two pages at once (newer and older); both are in before the user acts
        waitUntil { ShadowLog.getLogsForTag(CandidateTagSync::class.java.name).size == 4 }

        // remove "night": gone from her only; Bob keeps it and the Tags tab still lists it
        row(tags, R.id.txt_tag, "night").findViewById<View>(R.id.txtDelete).performClick()
        // The removal is checked on the server for both candidates, so it must have dropped only
        // Ann's link and not the tag itself.
        waitUntil { names(tags, R.id.txt_tag) == listOf("day") }
        assertEquals(listOf("day"), tagsOnServer(ann))
        assertEquals(listOf("night"), tagsOnServer(bob))
        val tagsTab = dash.getFragmentAt(3)!!.requireView().findViewById<RecyclerView>(R.id.rcvTags)
        // names sorts its result, so this expected list is alphabetical and says nothing about
        // display order.
        waitUntil { names(tagsTab, R.id.txt_name_title) == listOf("day", "night", "weekend") }

        // add: the picker lists every tag; one she has only informs, another is added and the screen goes back
        screen.findViewById<View>(R.id.fab_add_tag).performClick()
        // The picker's list exists only once the add button has shown it, so the lookup is
        // repeated until the view is found.
        waitUntil { screen.findViewById<RecyclerView>(R.id.rcvTags) != null }
        val picker = screen.findViewById<RecyclerView>(R.id.rcvTags)
        waitUntil { names(picker, R.id.txt_name_title) == listOf("day", "night", "weekend") }
        row(picker, R.id.txt_name_title, "day").performClick()
        val info = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(info.isShowing)
        // Tapping the dialog's content closes the notice. The unchanged server list after it shows
        // that picking a tag Ann already has added nothing.
        info.getCustomView().performClick()
        assertEquals(listOf("day"), tagsOnServer(ann))
        row(picker, R.id.txt_name_title, "weekend").performClick()
        // An empty back stack means the picker was popped after "weekend" was added.
        waitUntil { screen.supportFragmentManager.backStackEntryCount == 0 }
        assertEquals(listOf("day", "weekend"), tagsOnServer(ann))
        val back = screen.findViewById<RecyclerView>(R.id.rcvMemberTags)
        waitUntil { names(back, R.id.txt_tag) == listOf("day", "weekend") }

        // back on the list, a refreshed page keeps what is known of her tags: her sheet shows them
        screen.onBackPressed()
        // The old item object is kept so that the identity check (!==) below proves the adapter
        // received a new page, not the same object rebound.
        val before = (candidates.adapter as CandidateAdapter).getItem(0)
        pullToRefresh(dash.getFragmentAt(1)!!.requireView().findViewById(R.id.layout_swipe_refresh))
        waitUntil { (candidates.adapter as CandidateAdapter).getItem(0) !== before && candidates.findViewHolderForAdapterPosition(0) != null }
        candidates.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val sheetTags = (ShadowDialog.getLatestDialog() as MaterialDialog).findViewById<TextView>(R.id.txt_tags).text
        // The sheet shows tags as one comma-separated string. Splitting on ", " and sorting makes
        // the check independent of the server's order.
        assertEquals(listOf("day", "weekend"), sheetTags.split(", ").sorted())
    }

    /**
     * Only bound view holders are used: mapNotNull skips unbound positions, so a long list yields
     * just the rows laid out.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }

    private fun names(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }.sorted()

    /**
     * first throws NoSuchElementException when no bound row shows that text.
     */
    private fun row(list: RecyclerView, id: Int, name: String) = rows(list).first { it.findViewById<TextView>(id).text.toString() == name }
}
