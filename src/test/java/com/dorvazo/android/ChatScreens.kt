/*
 * Shared helpers for the conversation tests: opening a conversation by tapping its inbox row,
 * finding a shown row by its text, and reading the message texts. They look only at the
 * RecyclerView's attached child views, not at adapter items, so only what is laid out counts.
 */
package com.dorvazo.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvazo.android.views.activity.ConversationActivity

/** What the conversation tests share: reaching a conversation from the inbox and reading screens. */
internal object ChatScreens {
    /** Opens the conversation whose inbox row shows [name], as a tap on the row does. */
    fun open(test: AppTest, dashboard: Activity, name: String): ConversationActivity {
        val inbox = dashboard.findViewById<RecyclerView>(R.id.rcv_inbox)
        // Only laid-out rows can match, so a thread far down the inbox would never be found here.
        test.waitUntil { row(inbox, name) != null }
        row(inbox, name)!!.performClick()
        return test.next(dashboard) as ConversationActivity
    }

    /** The shown row of [list] holding a text equal to [text]. */
    fun row(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }

    /**
     * Collects every TextView's text under view depth-first, in child order. A candidate row, for
     * example, gives ["BS", "Bob Stone", "+1 555-010-0102"], as NewMessageTest checks.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The message texts the conversation shows, newest (bottom) first. */
    fun messages(chat: Activity): List<String> {
        val list = chat.findViewById<RecyclerView>(R.id.rcv_messages)
        // Children are sorted by adapter position because their child order need not follow it.
        // mapNotNull drops any row that has neither message view.
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }
            .mapNotNull { (it.findViewById<TextView>(R.id.txt_my_message) ?: it.findViewById(R.id.txtOtherMessage))?.text?.toString() }
    }
}
