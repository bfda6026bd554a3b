/*
 * Opens the dashboard's search from the candidates, campaigns and tags tabs and checks two things:
 * a typed filter narrows each list, matching regardless of case, and an empty filter lists
 * everything. One search helper serves all three lists. It takes the fragment class, field and
 * list id, finds the fragment by its class name used as a tag, and reads names from whichever
 * model type the adapter holds. A filtered search ends with Cancel; the empty one that follows
 * ends with Done, which closes the screen, so each tab opens a fresh one.
 */
package com.dorvazo.android

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.TrCampaign
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.views.activity.SearchActivity
import com.dorvazo.android.views.fragments.BaseFragment
import com.dorvazo.android.views.fragments.campaigns.CampaignsFragment
import com.dorvazo.android.views.fragments.candidates.CandidatesFragment
import com.dorvazo.android.views.fragments.grouptag.GroupTagMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchListsTest : AppTest() {
    @Test
    fun searchCandidatesCampaignsAndTags() {
        seedRecruiter()
        server.addCandidate(RECRUITER, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms")
        server.addCandidate(RECRUITER, "Bob", "Stone", "(555) 010-0102", "Paramedic", "sms")
        server.addJob(RECRUITER, "ICU Nurses", "ICU-1", "https://careers.example/icu")
        server.addJob(RECRUITER, "Night Porters", "NP-2", "https://careers.example/np")
        server.addTag(RECRUITER, "nurse")
        server.addTag(RECRUITER, "night shift")
        logIn()
        val dashboard = launch()

        // Tabs 1, 2 and 3 hold candidates, campaigns and tags, in that order.
        val candidates = openSearch(dashboard, 1)
        search(candidates, CandidatesFragment::class.java, R.id.edtCandidateName, "ann", R.id.rcvCandidates, listOf("Ann Lee"))
        search(candidates, CandidatesFragment::class.java, R.id.edtCandidateName, "", R.id.rcvCandidates, listOf("Ann Lee", "Bob Stone"))

        val campaigns = openSearch(dashboard, 2)
        search(campaigns, CampaignsFragment::class.java, R.id.edtCampaignName, "night", R.id.rcvCampaigns, listOf("Night Porters"))
        search(campaigns, CampaignsFragment::class.java, R.id.edtCampaignName, "", R.id.rcvCampaigns, listOf("ICU Nurses", "Night Porters"))

        val tags = openSearch(dashboard, 3)
        // Upper-case "NURSE" still matches the tag "nurse", while "night shift" is left out.
        search(tags, GroupTagMainFragment::class.java, R.id.edtTagName, "NURSE", R.id.rcvTags, listOf("nurse"))
        search(tags, GroupTagMainFragment::class.java, R.id.edtTagName, "", R.id.rcvTags, listOf("night shift", "nurse"))
    }

    /** Turns the dashboard to a tab and taps its search icon. */
    private fun openSearch(dashboard: Activity, tab: Int): SearchActivity {
        // The tab is set before the tap, because the results expected afterwards belong to that
        // tab's list.
        dashboard.findViewById<ViewPager>(R.id.viewpager).currentItem = tab
        dashboard.findViewById<View>(R.id.imgSearch).performClick()
        return next(dashboard) as SearchActivity
    }

    /** Types [text], taps search, waits until the list shows [expected] with its load done, then Cancel back to the form, or Done after an empty search. */
    private fun search(screen: SearchActivity, list: Class<out Fragment>, field: Int, text: String, rows: Int, expected: List<String>) {
        screen.findViewById<EditText>(field).setText(text)
        screen.findViewById<View>(R.id.imgSearch).performClick()
        val results = {
            val f = screen.supportFragmentManager.findFragmentByTag(list.name)
            (if (f is GroupTagMainFragment) f.childFragmentManager.findFragmentById(R.id.fragContainerTagGroup) else f) as BaseFragment?
        }
        val shown = {
            val adapter = results()?.view?.findViewById<RecyclerView>(rows)?.adapter as ModelListAdapter<*>?
            adapter?.getData()?.map { (it as? TrCandidate)?.fullName ?: (it as? TrCampaign)?.name ?: (it as TrTag).name }?.sorted()
        }
        // A timeout falls through to a plain comparison, so the failure shows the names actually
        // listed.
        try {
            waitUntil { results()?.isProgressShowing == false && shown() == expected }
        } catch (e: IllegalStateException) {
            assertEquals(expected, shown())
        }
        // The empty search always comes last for a tab, which is why Done, closing the screen, is
        // used only then.
        if (text.isEmpty()) {
            // Done on the results closes the search screen.
            screen.findViewById<View>(R.id.txtDone).performClick()
            assertTrue(screen.isFinishing)
        } else {
            screen.findViewById<View>(R.id.txtCancel).performClick()
            assertEquals(0, screen.supportFragmentManager.backStackEntryCount)
        }
    }
}
