/*
 * Binds TrCampaign rows into a RecyclerView through the ModelListAdapter base.
 * createItemViewHolder inflates item_campaign into a CampaignViewHolder, and bindItem fills that
 * holder's three text views from the campaign at the given position. A click arrives as an id
 * through onItemClick, which resolves it with findById and passes the model to the ItemListener
 * that setItemClickDelegate last stored.
 */
package com.dorvazo.android.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.CampaignUtils
import com.dorvazo.android.R
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.ModelListAdapter
import com.dorvazo.android.database.model.TrCampaign
import com.dorvazo.android.views.activity.BaseActivity

class CampaignAdapter(activity : BaseActivity, data: ArrayList<TrCampaign>) : ModelListAdapter<TrCampaign>(activity, data) {

    /**
     * Stays null until setItemClickDelegate is called, and until then the safe call in onItemClick
     * does nothing.
     */
    private var itemClickDelegate: ItemListener<TrCampaign>? = null

    @SuppressLint("SetTextI18n")
    override fun bindItem(activity: Activity, holder: RecyclerView.ViewHolder, position: Int, data: ArrayList<TrCampaign>) {

        // The cast holds only because createItemViewHolder returns a CampaignViewHolder; any other
        // holder type would throw ClassCastException here.
        val campaignHolder= holder as CampaignViewHolder
        // Strips leading and trailing characters whose code is at or below a space, including tabs
        // and newlines, so " Spring " shows as "Spring".
        campaignHolder.getCampaignNameView().text = data[position].name.trim { it <= ' ' }

        val formattedResponseRate = CampaignUtils.formatPercentage(data[position])
        campaignHolder.getResponseRateView().text = "RR: $formattedResponseRate"

        val formattedAvgResponse = CampaignUtils.formatTimeLeft(data[position])
        campaignHolder.getAvgResponseTimeView().text = "Avg: $formattedAvgResponse"
    }

    override fun onItemClick(id: String) {
        itemClickDelegate?.onItem(findById(id))
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int)
            : CampaignViewHolder {
        return CampaignViewHolder(inflateView(R.layout.item_campaign))
    }

    fun setItemClickDelegate(onItemClickDelegate: ItemListener<TrCampaign>) {
        this.itemClickDelegate = onItemClickDelegate
    }

    inner class CampaignViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        private val responseRateView: TextView = itemView.findViewById(R.id.txtResponseRate)
        private val avgResponseTimeView: TextView = itemView.findViewById(R.id.txtAvgResponseTime)
        private val campaignNameView: TextView = itemView.findViewById(R.id.txtCampaignName)

        fun getAvgResponseTimeView() = avgResponseTimeView
        fun getCampaignNameView() = campaignNameView
        fun getResponseRateView() = responseRateView
    }
}
