/*
 * Shows a list of candidates from CandidateViewModel and swaps between a data layout and an
 * empty-state layout. onCreateView inflates the layout, and initViews builds the views, creates
 * the view model with this fragment as its callback, starts loading, and observes the action
 * status so the progress indicators can stop. refresh adds swipe-to-refresh, a listData observer
 * that saves the scroll state before handing rows to the adapter, and a scroll listener.
 * onListUpdated then restores that scroll state and picks which layout to show. refresh reads
 * fields that initViews sets, so it must run after onCreateView.
 */
package com.dorvazo.android.views.fragments.candidates

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorvazo.android.R
import com.dorvazo.android.adapter.CandidateAdapter
import com.dorvazo.android.adapter.candidate.CandidateDetailPresenter
import com.dorvazo.android.adapter.candidate.CandidateListener
import com.dorvazo.android.adapter.common.Refreshable
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.views.activity.AddCandidateActivity
import com.dorvazo.android.views.fragments.BaseFragment
import app.sync.model.SyncResult
import app.viewmodel.CandidateViewModel
import app.viewmodel.Refreshable as ViewModelCallback
import app.viewmodel.ViewModelFactory

class CandidatesFragment : BaseFragment(),
        Refreshable,
        ViewModelCallback,
        CandidateListener {

    companion object {
        // constants
        private const val ADD_CANDIDATE_REQUEST_CODE = 100
    }

    /**
     * Created in initViews through a ViewModelFactory built from filters; refresh,
     * onActivityResult and the adapter's detail presenter all share this one instance.
     */
    private lateinit var viewModel: CandidateViewModel

    /**
     * Exactly one of these is visible at a time: initViews starts with data showing, and
     * onListUpdated flips them by whether listData holds items.
     */
    private lateinit var dataLayout: LinearLayout
    private lateinit var noDataLayout: LinearLayout

    // views
    private lateinit var addCandidateFab: FloatingActionButton

    private lateinit var candidatesRecyclerView: RecyclerView
    private lateinit var candidatesAdapter: CandidateAdapter

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    // other values
    private var savedScrollState: Parcelable? = null

    /**
     * Called for each status that getActionStatus emits while the view exists; a code of 0 changes
     * nothing, so the indicators keep running until a later non-zero status arrives.
     */
    private fun handleLoadResult(result: SyncResult) {
        // any non-zero code ends the refresh and hides the progress
        if (result.code != 0) {
            swipeRefreshLayout.isRefreshing = false
            hideProgress()
        }
    }

    /**
     * Runs whenever scrolling settles and passes the adapter position of the last visible row to
     * selectCandidate, for example 9 when rows 0 to 9 are on screen. The cast relies on the
     * LinearLayoutManager set in initViews.
     */
    private fun loadNextPageIfNeeded() {
        val layoutManager = candidatesRecyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        viewModel.selectCandidate(lastVisibleItemPosition)
    }

    private fun initViews(view: View) {
        bindProgressBar(view, R.id.progress_wheel)

        swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh)
        dataLayout = view.findViewById(R.id.lnrDataView)
        dataLayout.visibility = View.VISIBLE

        addCandidateFab = view.findViewById(R.id.fab_add_candidate)
        addCandidateFab.setOnClickListener {
            val intent = Intent(activity, AddCandidateActivity::class.java)
            startActivityForResult(intent, ADD_CANDIDATE_REQUEST_CODE)
        }

        noDataLayout = view.findViewById(R.id.lnrNoData)
        noDataLayout.visibility = View.GONE

        candidatesRecyclerView = view.findViewById(R.id.rcvCandidates)
        candidatesRecyclerView.layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        // ViewModelProvider scopes the view model to this fragment, so it can outlive a recreated
        // view; resetLoaded runs before loadCandidates each time the view is built. The status
        // observer is tied to viewLifecycleOwner and stops when the view does.
        viewModel = ViewModelProvider(this, ViewModelFactory(filters))
                .get(CandidateViewModel::class.java)
                .apply {
                    setCallback(this@CandidatesFragment)
                    resetLoaded()
                    loadCandidates()
                    getActionStatus().observe(viewLifecycleOwner, Observer {
                        handleLoadResult(it)
                    })
                }

        // The adapter starts empty and gets rows only through publishList in refresh. Stable ids
        // let RecyclerView keep each item's identity across updates.
        candidatesAdapter = CandidateAdapter(baseActivity, ArrayList()).apply {
            setHasStableIds(true)
            setListener(this@CandidatesFragment)
            setCandidateClickDelegate(CandidateDetailPresenter(viewModel.listData, baseActivity, this@CandidatesFragment, viewModel))
        }
        candidatesRecyclerView.adapter = candidatesAdapter

        // Stays visible until handleLoadResult receives a non-zero code.
        showProgress()
    }

    fun scrollToTop() {
        val layoutManager =
                candidatesRecyclerView.layoutManager as LinearLayoutManager
        layoutManager.smoothScrollToPosition(candidatesRecyclerView, null, 0)
    }

    /**
     * setOnRefreshListener replaces any earlier listener, while observe and addOnScrollListener
     * add a new one on each call.
     */
    override fun refresh() {
        // setup swipe refresh
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadFirst()
        }

        // setup list data
        viewModel.listData.observe(this, Observer {
            // The scroll state is captured before publishList replaces the rows, so onListUpdated
            // can return the list to the same place.
            val layoutManager = candidatesRecyclerView.layoutManager!!
            savedScrollState = layoutManager.onSaveInstanceState()

            candidatesAdapter.publishList(it)
        })

        // setup scroll listener
        candidatesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadNextPageIfNeeded()
                }
            }
        })

        // Starts loading right away instead of waiting for a swipe.
        viewModel.loadFirst()
        viewModel.loadCandidate(0, true)
    }

    /**
     * Adapter candidate events go unchanged to saveCandidate.
     */
    override fun onCandidate(candidate: TrCandidate) {
        viewModel.saveCandidate(candidate)
    }

    /**
     * savedScrollState stays null until the listData observer has seen its first list.
     */
    override fun onListUpdated() {
        // restore the saved scroll position
        val layoutManager = candidatesRecyclerView.layoutManager!!
        layoutManager.onRestoreInstanceState(savedScrollState)

        // A null list and an empty list both show the empty-state layout.
        if (viewModel.listData.value != null && !viewModel.listData.value!!.isEmpty()) {
            dataLayout.visibility = View.VISIBLE
            noDataLayout.visibility = View.GONE
        } else {
            dataLayout.visibility = View.GONE
            noDataLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Only an OK result for the add request is handled, and data!! throws if that result arrives
     * without an Intent. A candidateId extra, cast to String, is sent to deleteCandidate with
     * progress shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == ADD_CANDIDATE_REQUEST_CODE) {
            if (data!!.hasExtra("candidateId")) {
                val candidateId = data.getSerializableExtra("candidateId") as String
                showProgress()
                viewModel.deleteCandidate(candidateId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_candidates, container, false)
        initViews(view)

        return view
    }

    /**
     * Removes every listData observer owned by the fragment, which are the ones added in refresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (viewModel.listData.hasObservers()) viewModel.listData.removeObservers(this)
    }
}
