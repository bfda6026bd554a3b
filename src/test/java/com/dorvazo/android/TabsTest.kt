/*
 * Drives DashboardActivity's four tabs in one pass. For each tab it checks the icon, the title,
 * the hint popup and the search screen that the search button opens. It then checks that hints
 * show only on a first visit, that re-selecting the current tab scrolls its list to the top, and
 * that the toolbar's menu button opens the drawer. Later steps rely on state left by earlier ones,
 * such as the current tab and the hints already seen, so the steps cannot be reordered freely.
 */
package com.dorvazo.android

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvazo.android.views.activity.SearchActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

class TabsTest : AppTest() {
    /**
     * Reads the text of the newest popup window only while it is showing, so a hint that has
     * closed gives null; it expects the popup's content to be a TextView, as the Tooltip class
     * under stubs builds it.
     */
    private fun hint(): String? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
        ?.let { (it.contentView as TextView).text.toString() }

    @Test
    fun tabsTitlesHintsSearchAndDrawer() {
        seedRecruiter()
        (0 until 20).forEach { server.inboxThread(RECRUITER, "Cand$it", it, reply = false) }
        logIn()
        val dashboard = launch()
        val tabs = dashboard.findViewById<TabLayout>(R.id.tab_layout)
        val title = dashboard.findViewById<TextView>(R.id.txt_name)
        assertEquals(4, tabs.tabCount)
        (0 until 4).forEach { assertNotNull(tabs.getTabAt(it)!!.customView!!.findViewById<ImageView>(R.id.img_tab_icon).drawable) }

        // Each tab's first visit shows its hint once, and sets the title and the search extra.
        val titles = listOf(R.string.inbox, R.string.candidates_title, R.string.campaigns_title, R.string.tags)
        val hints = listOf(R.string.inbox_hint, R.string.candidates_hint, R.string.campaigns_hint, R.string.group_tag_hint)
        // The search extra is the tab's position counted from 1: tab 0 sends "1", tab 3 sends "4".
        for (i in 0 until 4) {
            tabs.getTabAt(i)!!.select()
            runClock()
            assertEquals(dashboard.getString(titles[i]), title.text.toString())
            assertEquals(dashboard.getString(hints[i]), hint())
            dashboard.findViewById<ImageView>(R.id.imgSearch).performClick()
            // nextStartedActivity takes the intent off Robolectric's list, so each pass reads the
            // intent its own click started.
            val search = shadowOf(dashboard).nextStartedActivity
            assertEquals(SearchActivity::class.java.name, search.component!!.className)
            assertEquals("${i + 1}", search.getStringExtra("search"))
        }
        // The last hint shown, from the fourth tab; re-visiting tabs 1 and 0 and waiting 4000 ms
        // must leave it the newest popup, since no hint is expected twice.
        val last = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        tabs.getTabAt(1)!!.select()
        tabs.getTabAt(0)!!.select()
        runClock(4000)
        assertSame(last, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)

        // Re-tapping the current tab scrolls its list back to the top.
        waitUntil { dashboard.inboxCount() == 20 }
        val list = dashboard.findViewById<RecyclerView>(R.id.rcv_inbox)
        list.scrollToPosition(19)
        runClock()
        // Scrolling to row 19 of 20 must move the first visible row off 0, or the reset checked
        // below would prove nothing.
        assertTrue((list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
        tabs.getTabAt(0)!!.select()
        // The 2000 ms give the scroll back to the top time to finish before the first visible row
        // is read.
        runClock(2000)
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // The menu icon opens the drawer. Robolectric draws no frames, so the slide is stepped as drawing would.
        val toolbar = dashboard.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        val drawer = dashboard.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Fifty steps of 20 ms cover one second of the slide.
        repeat(50) { drawer.computeScroll(); runClock(20) }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }
}
