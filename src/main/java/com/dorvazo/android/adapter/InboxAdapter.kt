/*
 * Shows conversations as inbox rows in a RecyclerView on top of ModelListAdapter.
 * createItemViewHolder picks a user or group row layout from the view type. bindItem fills user
 * rows from the conversation at that position. onItemClick turns a clicked id back into its
 * conversation and hands it to the listener set through setItemClickDelegate; until that listener
 * is set, clicks go nowhere.
 */
package com.dorvazo.android.adapter

import android.app.Activity
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.Utils
import com.dorvazo.android.R
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.views.activity.BaseActivity

class InboxAdapter(activity: BaseActivity, data: ArrayList<TrConversation>) :
    ModelListAdapter<TrConversation>(activity, data) {
    private var itemClickDelegate: ItemListener<TrConversation>? = null

    inner class UserInboxHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(R.id.txt_name_title)
        val lastMessageView = itemView.findViewById<TextView>(R.id.txtLastMsg)
        val timeView = itemView.findViewById<TextView>(R.id.txtTime)
        val shortNameView = itemView.findViewById<TextView>(R.id.txt_short_name)
        val unreadCountView = itemView.findViewById<TextView>(R.id.txtUnreadCount)
    }

    inner class GroupInboxHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView = itemView.findViewById<TextView>(R.id.txt_name_title)
        val messageView = itemView.findViewById<TextView>(R.id.txtMsg)
        val timeView = itemView.findViewById<TextView>(R.id.txtTime)
        val shortNameView = itemView.findViewById<TextView>(R.id.txt_short_name)
    }

    override fun createItemViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // View type 0 gets the user row; every other value, not just 1, gets the group row.
        if (viewType == 0) {
            val view = inflateView(R.layout.item_user_inbox)
            return UserInboxHolder(view)
        } else {
            val view = inflateView(R.layout.item_group_inbox)
            return GroupInboxHolder(view)
        }
    }

    override fun onItemClick(id: String) {

        itemClickDelegate?.onItem(findById(id))
    }

    override fun bindItem(
        activity: Activity,
        holder: RecyclerView.ViewHolder,
        position: Int,
        data: ArrayList<TrConversation>
    ) {
        if (holder is UserInboxHolder) {
            holder.nameView.text = data[position].candidateName
            holder.lastMessageView.text = data[position].lastMessageText
            // Cleared first because holders are reused, so a conversation with no last message
            // time would otherwise show the previous row's time.
            holder.timeView.text = ""
            data[position].lastMessageTime?.let {
                // Formats relative to the current time; for example, a message from five minutes
                // ago becomes text such as "5 minutes ago".
                val time = DateUtils.getRelativeTimeSpanString(it.time).toString()
                holder.timeView.text = time
            }
            // The trim drops leading and trailing spaces and control characters (code points up to
            // the space) before the initials are taken.
            holder.shortNameView.text = Utils.getInitials(data[position].candidateName.trim { it <= ' ' })
            // Only the badge's visibility changes here; its count text is not set in this method.
            if (data[position].isRead) {
                holder.unreadCountView.visibility = View.GONE
            } else {
                holder.unreadCountView.visibility = View.VISIBLE
            }
        } else {
            timber.log.Timber.d("GroupInboxHolder")
        }
    }

    fun setItemClickDelegate(onItemClickDelegate: ItemListener<TrConversation>) {
        itemClickDelegate = onItemClickDelegate
    }

    companion object
}
