/*
 * Shows the user's campaigns in a RecyclerView backed by CampaignListViewModel, with
 * swipe-to-refresh, an empty-state layout and a button that opens AddCampaignActivity.
 * onCreateView inflates the layout, and bindViews wires the views, builds the view model, starts
 * the first load and observes its sync result to stop the progress indicators. refresh() attaches
 * the list observer and the swipe and scroll listeners, then asks the view model for data.
 * onListUpdated() restores the scroll position and chooses between the data and empty layouts.
 * Tapping a campaign opens a detail dialog that fetches its candidate count asynchronously and
 * disposes that subscription when the dialog closes.
 */
package com.dorvazo.android.views.fragments.campaigns

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorvazo.android.R
import com.dorvazo.android.adapter.CampaignAdapter
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.Refreshable as AdapterListener
import com.dorvazo.android.database.model.CampaignData
import com.dorvazo.android.database.model.TrCampaign
import com.dorvazo.android.network.campaigns.CampaignRepository
import com.dorvazo.android.views.fragments.BaseFragment
import com.dorvazo.android.views.activity.AddCampaignActivity
import com.thefinestartist.finestwebview.FinestWebView

import app.sync.model.SyncResult
import app.util.CampaignUtils
import app.viewmodel.CampaignListViewModel
import app.viewmodel.Refreshable
import app.viewmodel.ViewModelFactory

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView

import io.reactivex.observers.DisposableSingleObserver

/**
 * Registered both as the adapter's listener and as the view model's callback, so refresh() and
 * onListUpdated() are the overrides these two interfaces require.
 */
class CampaignsFragment : BaseFragment(), AdapterListener, Refreshable {

    private lateinit var campaignsAdapter: CampaignAdapter

    private lateinit var campaignsRecyclerView: RecyclerView

    private lateinit var dataViewLayout: LinearLayout

    private lateinit var addCampaignButton: FloatingActionButton

    private lateinit var noDataLayout: LinearLayout

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var viewModel: CampaignListViewModel

    /**
     * Layout manager state captured just before each list is published and restored in
     * onListUpdated, so the scroll position survives a list update.
     */
    private var savedLayoutState: Parcelable? = null

    /**
     * Set as the adapter's item click delegate in bindViews; each tapped campaign opens the detail
     * dialog.
     */
    private val campaignClickListener = object : ItemListener<TrCampaign> {
        override fun onItem(campaign: TrCampaign) {
            showCampaignDialog(campaign)
        }
    }

    /**
     * Reads the URL from the view's tag, which showCampaignDialog sets only on the Visit button.
     * The URL is checked again here, and an invalid one does nothing.
     */
    private val visitUrlClickListener = View.OnClickListener { view ->
        val url = view.tag as String
        if (CampaignUtils.isValidUrl(url)) {
            // In-app browser themed with the app colours
            val webViewBuilder = FinestWebView.Builder(baseActivity)
            webViewBuilder.statusBarColor(ContextCompat.getColor(baseActivity, R.color.colorPrimaryDark))
            webViewBuilder.titleColor(ContextCompat.getColor(baseActivity, R.color.white))
            webViewBuilder.iconDefaultColor(ContextCompat.getColor(baseActivity, R.color.white))
            webViewBuilder.urlColor(ContextCompat.getColor(baseActivity, R.color.white))
            webViewBuilder.toolbarColor(ContextCompat.getColor(baseActivity, R.color.colorPrimary))
            webViewBuilder.show(url)
        }
    }

    /**
     * Receives the single candidate count for one campaign and writes it into that dialog's
     * TextView; on failure it shows the error in a separate dialog.
     */
    inner class CandidateCountObserver(private val txtCandidates: TextView) : DisposableSingleObserver<Int>() {

        override fun onSuccess(count: Int) {
            showCandidateCount(count)
        }

        override fun onError(e: Throwable) {
            MaterialDialog(baseActivity)
                    .message(null, "Error getting candidates: $e")
                    .show()
        }

        /**
         * A count of 12 replaces the "- Candidates" placeholder with "12 Candidates".
         */
        fun showCandidateCount(count: Int) {
            txtCandidates.text = "$count Candidates"
        }
    }

    /**
     * Any nonzero code stops the swipe spinner and hides the progress wheel; a code of 0 leaves
     * both as they are.
     */
    private fun handleLoadState(result: SyncResult) {
        if (result.code != 0) {
            swipeRefreshLayout.isRefreshing = false

            hideProgress()
        }
    }

    /**
     * Runs when scrolling becomes idle and passes the last visible row to the view model. With
     * rows 0 to 7 on screen, selectItem(7) is called; with no visible rows it gets
     * RecyclerView.NO_POSITION (-1).
     */
    private fun updateVisibleIndex() {

        val layoutManager = campaignsRecyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findLastVisibleItemPosition()

        viewModel.selectItem(position)
    }

    /**
     * Starts with the data layout visible and the empty layout hidden; onListUpdated switches them
     * later. The result observer is attached after loadCampaigns, and LiveData still delivers its
     * latest value once the observer is active.
     */
    private fun bindViews(view: View) {
        bindProgressBar(view, R.id.progress_wheel)

        swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh)
        dataViewLayout = view.findViewById(R.id.lnrDataView)
        dataViewLayout.visibility = View.VISIBLE

        addCampaignButton = view.findViewById(R.id.add_campaign_fab)
        addCampaignButton.setOnClickListener {
            // Request code 102 is what onActivityResult matches to pick up the new campaign.
            startActivityForResult(Intent(baseActivity, AddCampaignActivity::class.java), 102)
        }

        noDataLayout = view.findViewById(R.id.campaigns_empty_layout)
        noDataLayout.visibility = View.GONE

        campaignsRecyclerView = view.findViewById(R.id.rcvCampaigns)

        campaignsAdapter = CampaignAdapter(baseActivity, ArrayList())
        campaignsAdapter.setHasStableIds(true)
        campaignsAdapter.setListener(this)

        viewModel = ViewModelProviders.of(this,
                ViewModelFactory(filters)
        ).get(CampaignListViewModel::class.java)

        viewModel.setCallback(this)
        // The loaded state is reset before loading, so the view model starts from a fresh load for
        // this view.
        viewModel.resetLoaded()
        viewModel.loadCampaigns()

        viewModel.result.observe(this, Observer { handleLoadState(it) })


        val layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
        campaignsRecyclerView.layoutManager = layoutManager
        campaignsRecyclerView.adapter = campaignsAdapter

        campaignsAdapter.setItemClickDelegate(campaignClickListener)

        // Shown last; handleLoadState hides it once a nonzero result code arrives.
        showProgress()
    }

    @SuppressLint("SetTextI18n")
    private fun showCampaignDialog(campaign: TrCampaign?) {
        if (campaign == null)
            return

        val inflater = LayoutInflater.from(baseActivity)
        // Inflated with a null parent because the dialog hosts it as a custom view.
        val view = inflater.inflate(R.layout.dialog_campaign_detail, null, false)

        view.findViewById<TextView>(R.id.txt_name).text = campaign.name
        view.findViewById<TextView>(R.id.txtResponseRate).text = CampaignUtils.formatPercentage(campaign)
        view.findViewById<TextView>(R.id.txtAvgResponseTime).text = CampaignUtils.formatTimeLeft(campaign)

        val lastSend = CampaignUtils.formatDate(campaign.lastSend)
        // An empty formatted date shows "N/A" instead of a blank field.
        val formattedDate = if (lastSend.isEmpty()) "N/A" else lastSend
        view.findViewById<TextView>(R.id.txtLastSend).text = formattedDate
        val txtCandidates = view.findViewById<TextView>(R.id.txtCandidates)
        txtCandidates.text = "- Candidates"

        val btnVisitURL = view.findViewById<LinearLayout>(R.id.lnrVisitURL)
        val url = campaign.url
        val urlValid = CampaignUtils.isValidUrl(url)
        // An invalid URL hides the Visit button entirely, so visitUrlClickListener is only reached
        // with a URL that has already passed this check.
        if (urlValid) {
            btnVisitURL.tag = url
            btnVisitURL.setOnClickListener(visitUrlClickListener)
        } else {
            btnVisitURL.visibility = View.GONE
        }

        // Disposed again by both dialog callbacks below
        val disposable = CampaignRepository.getCampaignCount(campaign.id, viewModel.service, MutableLiveData())
                .subscribeWith(CandidateCountObserver(txtCandidates))

        // Both dismiss and cancel dispose the count request, so a late result is not written into
        // a closed dialog's view.
        val dialog = MaterialDialog(baseActivity)
        dialog.customView(null, view, false, true)
        dialog.onDismiss { disposable.dispose() }
        dialog.onCancel { disposable.dispose() }
        dialog.show()
    }

    fun scrollToTop() {
        val layoutManager = campaignsRecyclerView.layoutManager as LinearLayoutManager
        // Scrolls smoothly to the first row.
        layoutManager.smoothScrollToPosition(campaignsRecyclerView, null, 0)
    }

    override fun refresh() {

        // A pull gesture triggers the same refresh as the explicit call at the end of this method.
        swipeRefreshLayout.setOnRefreshListener { viewModel.refresh() }

        // Observes the data from Viewmodel - Live data.
        viewModel.listData.observe(this, Observer { campaigns ->
            savedLayoutState = campaignsRecyclerView.layoutManager!!.onSaveInstanceState()
            campaignsAdapter.publishList(campaigns)
        })

        campaignsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateVisibleIndex()
                }
            }
        })

        // The listeners and observers are attached first, so the data that refresh and loadItem(0,
        // true) produce reaches the adapter.
        viewModel.refresh()
        viewModel.loadItem(0, true)
    }

    override fun onListUpdated() {

        // Puts back the state saved just before publishList, keeping the user's place after the
        // list changes.
        campaignsRecyclerView.layoutManager!!.onRestoreInstanceState(savedLayoutState)

        val campaignList = viewModel.listData.value
        // A null or empty list shows the empty layout and hides the list container.
        if (campaignList != null && !campaignList.isEmpty()) {
            dataViewLayout.visibility = View.VISIBLE
            noDataLayout.visibility = View.GONE
        } else {
            dataViewLayout.visibility = View.GONE
            noDataLayout.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Acts only on request 102 with RESULT_OK. The returned intent's "campaign" extra is cast
        // to CampaignData and handed to the view model.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {

            if (data!!.hasExtra("campaign")) {
                val campaign = data.getSerializableExtra("campaign") as CampaignData
                viewModel.loadCampaign(campaign)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        val view = inflater.inflate(R.layout.frag_campaigns, container, false)
        bindViews(view)

        return view
    }
}
