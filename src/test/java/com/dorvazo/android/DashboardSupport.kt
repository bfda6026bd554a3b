/*
 * Robolectric helpers for the dashboard tests: running the main looper clock, reading inbox rows,
 * firing a pull-to-refresh and a settled scroll, listing drawer items, and seeding inbox threads
 * on the stub backend. The pull and the scroll reach private members of SwipeRefreshLayout and
 * RecyclerView by reflection, so they break if those private names change.
 */
package com.dorvazo.android

import android.app.Activity
import android.view.MenuItem
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvazo.stub.StubBackend
import com.google.android.material.navigation.NavigationView
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper's clock forward, so delayed posts (animations, tooltips) run. */
internal fun runClock(millis: Long = 500) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

/** The inbox list as the user sees it: each bound row's candidate name, top first. */
internal fun Activity.inboxNames(): List<String> {
    val list = findViewById<RecyclerView>(R.id.rcv_inbox)
    // takeWhile stops at the first unbound position, so the result is the bound rows from the top
    // down. With positions 0 to 9 bound out of 40, for example, it holds ten names.
    return (0 until (list.adapter?.itemCount ?: 0)).map { list.findViewHolderForAdapterPosition(it) }
        .takeWhile { it != null }.map { it!!.itemView.findViewById<TextView>(R.id.txt_name_title).text.toString() }
}

/**
 * Throws when the list has no adapter yet.
 */
internal fun Activity.inboxCount() = findViewById<RecyclerView>(R.id.rcv_inbox).adapter!!.itemCount

/** A pull on the list: what SwipeRefreshLayout calls when the user lets go past the trigger. */
internal fun Activity.pullToRefresh() = pullToRefresh(findViewById(R.id.layout_swipe_refresh))

internal fun pullToRefresh(layout: SwipeRefreshLayout) {
    // Calls the listener the app registered directly, skipping the drag gesture that would
    // normally reach it.
    val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** A scroll that stops: the list goes from dragging to idle, as after a fling, so idle listeners run. */
internal fun settleScroll(list: RecyclerView) {
    // Setting DRAGGING first makes the IDLE call a real state change, because RecyclerView ignores
    // a state equal to its current one and would then notify no listener.
    val m = RecyclerView::class.java.getDeclaredMethod("setScrollState", Int::class.javaPrimitiveType).apply { isAccessible = true }
    m.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING)
    m.invoke(list, RecyclerView.SCROLL_STATE_IDLE)
}

internal fun Activity.drawerItems(): List<MenuItem> {
    val menu = findViewById<NavigationView>(R.id.nav_view).menu
    // Lists the top level of the drawer menu in menu order.
    return (0 until menu.size()).map { menu.getItem(it) }
}

/** A candidate of the recruiter with a thread in their inbox: a reply (unread) when [reply], else a sent text. */
internal fun StubBackend.inboxThread(userName: String, first: String, n: Int, reply: Boolean): String {
    // n gives the phone suffix, so distinct values of n give distinct numbers. For example, 7
    // becomes "+15550200007".
    val id = addCandidate(userName, first, "Test", "+1555020%04d".format(n), "Nurse", "sms")
    if (reply) receiveReply(id, "Reply from $first") else send(userName, id, "Hello $first")
    return id
}
