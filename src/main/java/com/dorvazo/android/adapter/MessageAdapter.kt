/*
 * Renders a conversation's messages in a RecyclerView as outbound bubbles, inbound bubbles, date
 * headers and ARI status lines. getItemViewType sorts each message first by its isHeader flag and
 * then by the direction taken from its type. createItemViewHolder inflates the layout for that
 * code, and bindItem fills whichever holder class it receives. The channel icon comes from the
 * subcategory extension and the status text from describeAriStatus. Clicks are looked up by id and
 * passed to the optional listener from setItemClickDelegate.
 */
package com.dorvazo.android.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.FormatterUtil
import app.util.Utils
import app.util.supplier.Supplier
import com.dorvazo.android.R
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.views.activity.BaseActivity
import java.util.Date

class MessageAdapter(
    activity: BaseActivity,
    data: ArrayList<TrMessage>
) :
    ModelListAdapter<TrMessage>(activity, data) {
    private var itemClickDelegate: ItemListener<TrMessage>? = null

    /**
     * Besides its header view, supplies the item's formatted time as a string through
     * Supplier.get.
     */
    internal inner class DateHeaderHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        Supplier {
        val headerView: TextView

        override fun get(): String {
            // Looks up the item at this holder's current adapter position; the !! throws if
            // getItem returns null there.
            val time = getItem(adapterPosition)!!.time
            return FormatterUtil.getShortTime(time, true)
        }

        init {
            headerView = itemView.findViewById(R.id.txt_header)
        }
    }

    internal inner class MyMessageHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val messageView: TextView
        val timeView: TextView
        val deliveryFailureView: TextView
        val nameView: TextView
        val channelImageView: ImageView
        val initialsView: TextView

        init {
            messageView = itemView.findViewById(R.id.txt_my_message)
            timeView = itemView.findViewById(R.id.txt_my_message_time)
            deliveryFailureView = itemView.findViewById(R.id.txt_delivery_failure)
            nameView = itemView.findViewById(R.id.txt_name_title)
            channelImageView = itemView.findViewById(R.id.img_channel)
            initialsView = itemView.findViewById(R.id.txt_initials)
        }
    }

    internal inner class OtherMessageHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val timeView: TextView
        val messageView: TextView
        val nameView: TextView
        val channelImageView: ImageView
        val initialsView: TextView

        init {
            timeView = itemView.findViewById(R.id.txtOtherMessageTime)
            messageView = itemView.findViewById(R.id.txtOtherMessage)
            nameView = itemView.findViewById(R.id.txt_name_title)
            channelImageView = itemView.findViewById(R.id.img_channel)
            initialsView = itemView.findViewById(R.id.txt_initials)
        }
    }

    internal inner class ConversationHeaderHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val headerView: TextView = itemView.findViewById(R.id.txt_header)
    }

    public override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // View type 0, and any code not listed, falls through to the date header. Date and
        // conversation headers share one layout but use different holder classes.
        when (viewType) {
            1 -> {
                val view: View = inflateView(R.layout.item_my_message)
                return MyMessageHolder(view)
            }
            2 -> {
                val view: View = inflateView(R.layout.item_other_message)
                return OtherMessageHolder(view)
            }
            3 -> {
                val view: View = inflateView(R.layout.header_message_conversation)
                return ConversationHeaderHolder(view)
            }
        }
        val view: View = inflateView(R.layout.header_message_conversation)
        return DateHeaderHolder(view)
    }

    override fun bindItem(
        activity: Activity,
        holder: RecyclerView.ViewHolder,
        position: Int,
        data: ArrayList<TrMessage>
    ) {
        val dataItem: TrMessage = data[position]
        if (holder is MyMessageHolder) {
            // Initials come from the first and last name joined by a space, while the name line
            // shows only the first name.
            holder.initialsView.text = Utils.getInitials(
                dataItem.userFirstName.toString() + " " + dataItem.userLastName
            )
            holder.nameView.text = dataItem.userFirstName
            holder.messageView.text = dataItem.messageText
            // Reset first because the holder may be reused from a row that had a time.
            holder.timeView.text = ""
            if (dataItem.time != null) {
                holder.timeView.text = FormatterUtil.getShortTime(dataItem.time, false)
            }
            // The failure line appears only when errorMessage is non-null, with that message put
            // into the delivery_failure string.
            if (dataItem.errorMessage != null) {
                holder.deliveryFailureView.visibility = View.VISIBLE
                holder.deliveryFailureView.text =
                    activity.getString(R.string.delivery_failure, dataItem.errorMessage)
            } else {
                holder.deliveryFailureView.visibility = View.GONE
            }
            // Only WhatsApp messages get an icon; other channels set null, which clears any icon
            // left from a reused row.
            val channelDrawable =
                if (dataItem.subcategory === MessageChannel.WHATSAPP) ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_icon_whatsapp
                ) else null
            holder.channelImageView.setImageDrawable(channelDrawable)
        } else if (holder is OtherMessageHolder) {
            // Inbound rows name and abbreviate the candidate instead of the sending user.
            holder.initialsView.text = Utils.getInitials(dataItem.candidateName)
            holder.nameView.text = dataItem.candidateName
            holder.messageView.text = dataItem.messageText
            holder.timeView.text = ""
            if (dataItem.time != null) {
                holder.timeView.text = FormatterUtil.getShortTime(dataItem.time, false)
            }
            val channelDrawable =
                if (dataItem.subcategory === MessageChannel.WHATSAPP) ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_icon_whatsapp
                ) else null
            holder.channelImageView.setImageDrawable(channelDrawable)
        } else if (holder is DateHeaderHolder) {
            // Header text is read through getItem rather than the data argument. A null item
            // clears the text, and an item with a null time leaves the text unchanged.
            if (getItem(position) == null) {
                println("null")
                holder.headerView.text = ""
            }
            if (getItem(position)?.time != null) {
                val time = FormatterUtil.getShortTime(getItem(position)!!.time, true)
                holder.headerView.text = time
            }
        } else if (holder is ConversationHeaderHolder) {
            // Messages whose dataType is neither ARI value return here with the header text
            // untouched.
            if (!listOf(
                    AriState.ARI_DISABLED.value,
                    AriState.ARI_ENABLED.value
                ).contains(dataItem.dataType)
            ) {
                return
            }
            // Assumes ARI messages carry a time, since the !! throws on null.
            holder.headerView.text =
                describeAriStatus(dataItem, dataItem.time!!)
        }
    }

    // 0: date header, 1: outbound, 2: inbound, 3: system message
    override fun getItemViewType(position: Int): Int {
        val message = getData()[position]
        // isHeader is compared with true, so null counts as not a header.
        if (message.isHeader == true) {
            return 0
        }
        val dir = message.direction
        // For example, a message with type 2 has direction SYSTEM_MESSAGE and gets code 3; INBOUND
        // and any other direction get 2.
        return if (dir === MessageDirection.OUTBOUND) 1 else if (dir === MessageDirection.SYSTEM_MESSAGE) 3 else 2
    }

    override fun onItemClick(id: String) {
        itemClickDelegate?.onItem(findById(id))
    }

    override fun publishList(list: List<TrMessage>) {
        super.publishList(list)
    }

    fun setItemClickDelegate(onItemClickDelegate: ItemListener<TrMessage>) {
        itemClickDelegate = onItemClickDelegate
    }

    companion object {
        /**
         * A dataType equal to ARI_DISABLED.value gives "ARI Disabled at " plus the short time, and
         * every other value gives the Enabled wording. bindItem calls this only after checking for
         * the two ARI values.
         */
        fun describeAriStatus(message: TrMessage, date: Date): String {
            val d = FormatterUtil.getShortTime(date, true)
            return if (message.dataType == AriState.ARI_DISABLED.value) "ARI Disabled at $d" else "ARI Enabled at $d"
        }
    }
}
