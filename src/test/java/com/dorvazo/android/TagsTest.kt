/*
 * Covers the tags tab end to end. It starts from the empty state, then pulls in tags made on the
 * server. It creates a tag through the add dialog and deletes one by swiping its row. After each
 * change both the list and the server's tag list are compared, the latter read through the app's
 * own tag service.
 */
package com.dorvazo.android

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Utils
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.views.activity.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class TagsTest : AppTest() {
    @Test
    fun listCreateAndDeleteTags() {
        seedRecruiter()
        logIn()
        val tab = (launch() as DashboardActivity).getFragmentAt(3)!!.requireView()
        val list = tab.findViewById<RecyclerView>(R.id.rcvTags)
        // No tags exist yet, so the empty view is the one expected visible.
        waitUntil { tab.findViewById<View>(R.id.lnrNoData).visibility == View.VISIBLE }

        // Tags made on the server come with a pull; "everyone" (the oldest) leads.
        server.addTag(RECRUITER, "everyone")
        // Tagging Ann creates Night Shift on the server with one member.
        server.tagCandidate(server.addCandidate(RECRUITER, "Ann", "Lee", "+15550200001", "", "sms"), "Night Shift")
        pullToRefresh(tab.findViewById(R.id.layout_swipe_refresh))
        waitUntil { names(list) == listOf("everyone", "Night Shift") }
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.lnrDataView).visibility)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The short name is expected to be the initials, N and S, of Night Shift.
        assertEquals("NS", row.findViewById<TextView>(R.id.txtGroupNameShort).text.toString())
        // One member, Ann.
        assertEquals("1", row.findViewById<TextView>(R.id.txtCount).text.toString())

        // A blank name keeps the dialog open and sends nothing; a name adds the tag.
        tab.findViewById<View>(R.id.fab_add_tag).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Three spaces count as a blank name.
        dialog.findViewById<EditText>(R.id.edtTagName).setText("   ")
        dialog.findViewById<View>(R.id.txtCreate).performClick()
        assertTrue(dialog.isShowing)
        // The surrounding spaces are expected to be trimmed, leaving Day Shift.
        dialog.findViewById<EditText>(R.id.edtTagName).setText(" Day Shift ")
        dialog.findViewById<View>(R.id.txtCreate).performClick()
        // In the list the new tag is expected between everyone and Night Shift, while serverTags
        // lists the newest first.
        waitUntil { names(list) == listOf("everyone", "Day Shift", "Night Shift") }
        assertEquals(listOf("Day Shift", "Night Shift", "everyone"), serverTags())

        // Swiping a row shows its delete button, which removes the tag.
        val nightRow = list.findViewHolderForAdapterPosition(names(list).indexOf("Night Shift"))!!.itemView
        val delete = nightRow.findViewById<View>(R.id.txtDelete)
        assertEquals(View.INVISIBLE, delete.visibility)
        swipeLeft(nightRow)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        waitUntil { names(list) == listOf("everyone", "Day Shift") }
        assertEquals(listOf("Day Shift", "everyone"), serverTags())
    }

    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).mapNotNull {
        list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.txt_name_title)?.text?.toString()
    }

    /**
     * Tag names in the order the server returns them, through the tag service with "", "40", "-id"
     * and the current customer id.
     */
    private fun serverTags() = ServiceFactory().createTagService().getAllTags("", "40", "-id", Utils.getCustomerId())
        .blockingGet().tags.map { it.name }

    /**
     * A drag from x 300 through 200 to 100 at y 10, all events stamped with one time: a purely
     * leftward move of 200 px, dispatched straight to the row.
     */
    private fun swipeLeft(row: View) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
            .forEach { (action, x) -> row.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10f, 0)) }
    }
}
