/*
 * Shows the candidates for one tag in a swipe-refreshable list, and lets the user send a
 * removeCandidateTag request for a row through its remove button. setTag must run before the view
 * is created, because initViews hands selectedTag to the view model. refresh wires the view
 * model's live list to the adapter: it saves the scroll position before each publish, and
 * onListUpdated restores it and switches between the data and no-data panels. The tag request runs
 * on an IO thread, and CandidateTagObserver then updates the view model on the main thread.
 */
package com.dorvazo.android.views.fragments.grouptag

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorvazo.android.R
import com.dorvazo.android.adapter.CandidateAdapter
import com.dorvazo.android.adapter.candidate.CandidateDetailPresenter
import com.dorvazo.android.adapter.candidate.CandidateListener
import com.dorvazo.android.adapter.common.Refreshable as AdapterListener
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.network.tags.TagService
import com.dorvazo.android.views.fragments.BaseFragment

import app.response.status.StatusResponse
import app.sync.model.SyncResult
import app.util.Utils
import app.viewmodel.CandidateViewModel as CandidateFragmentViewModel
import app.viewmodel.Refreshable
import app.viewmodel.TagCandidatesViewModel as TagCandidatesFragmentViewModel
import app.viewmodel.ViewModelFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class CandidatesForTagFragment : BaseFragment(), AdapterListener, Refreshable,
        CandidateListener {
    private lateinit var mViewModel: TagCandidatesFragmentViewModel;
    /**
     * Holds the pending tag request; onPause and onStop both dispose it, so a result that arrives
     * after the pause never reaches CandidateTagObserver.
     */
    private var subscription: Disposable? = null;
    private lateinit var tagService: TagService;
    private lateinit var lnrDataView: LinearLayout;
    private lateinit var lnrNoData: LinearLayout;
    /**
     * Null until setTag runs; initViews passes its current value to the view model, and
     * addCandidateToTag does nothing while it is null.
     */
    private var selectedTag: TrTag? = null;
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout;
    private lateinit var adapterTagMembers: CandidateAdapter;
    private lateinit var rcvCandidates: RecyclerView;
    /**
     * Filled by the list observer just before each publish and handed back to the layout manager
     * in onListUpdated.
     */
    private var savedScrollState: Parcelable? = null;
    /**
     * Reads the candidate id that the row's click handler stored in the view's tag; the id must be
     * a String for the cast, and a null tag makes the click do nothing.
     */
    private var candidateClickListener: (View) -> Unit = { view: View ->
        view.tag?.let {
            addCandidateToTag(it as String)
        }
    }

    override fun onPause() {
        super.onPause()
        subscription?.dispose()
    }

    override fun onStop() {
        super.onStop()
        subscription?.dispose()
    }

    fun setTag(tag: TrTag) {
        this.selectedTag = tag;
    }

    /**
     * Each call registers another list observer and another scroll listener, then starts loading
     * through loadFirst and loadCandidate(0, true).
     */
    override fun refresh() {
        this.swipeRefreshLayout.setOnRefreshListener { mViewModel.loadFirst(); }
        mViewModel.listData.observe(this, object : Observer<List<TrCandidate>> {
            override fun onChanged(trCandidates: List<TrCandidate>) {
                // The scroll position is captured before the new list is published, and
                // onListUpdated restores it so the list keeps its place.
                val layoutManager = rcvCandidates.layoutManager!!
                savedScrollState = layoutManager.onSaveInstanceState()

                adapterTagMembers.publishList(trCandidates)
            }
        })
        rcvCandidates.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // More items are loaded only once scrolling stops, not during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreFromLayout()
                }
            }
        });
        mViewModel.loadFirst();
        mViewModel.loadCandidate(0, true);
    }

    /**
     * Adapter callback; the fragment only forwards the candidate to mViewModel.saveCandidate.
     */
    override fun onCandidate(candidate: TrCandidate) {
        mViewModel.saveCandidate(candidate);
    }

    /**
     * Runs after the adapter publishes a list: it restores the saved position first, then shows
     * the data panel for a non-empty list and the no-data panel for a null or empty one.
     */
    override fun onListUpdated() {
        this.rcvCandidates.layoutManager!!.onRestoreInstanceState(savedScrollState)
        if (mViewModel.listData.value != null && !mViewModel.listData.value!!.isEmpty()) {
            lnrDataView.visibility = View.VISIBLE
            lnrNoData.visibility = View.GONE
        } else {
            lnrDataView.visibility = View.GONE
            lnrNoData.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_candidates_for_tag, container, false);
        tagService = ServiceFactory().createTagService();
        initViews(view);
        return view;
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list observer was registered with the fragment, not the view, as owner, so it
        // outlives the view and is removed by hand here.
        if (mViewModel.listData.hasObservers()) {
            mViewModel.listData.removeObservers(this)
        }
    }

    /**
     * A code of 0 leaves the swipe spinner and the progress bar as they are; any other code stops
     * both.
     */
    private fun handleLoadState(result: SyncResult) {
        if (result.code != 0) {
            swipeRefreshLayout.isRefreshing = false
            hideProgress()
        }
    }

    /**
     * The cast relies on the LinearLayoutManager set in initViews. The position passed on is, for
     * example, 19 when rows 0 to 19 are on screen, or -1 (NO_POSITION) when no row is visible.
     */
    private fun loadMoreFromLayout() {
        val llm = rcvCandidates.layoutManager as LinearLayoutManager
        val lastVisibleItem = llm.findLastVisibleItemPosition()
        mViewModel.selectCandidate(lastVisibleItem)
    }

    /**
     * The request is sent only when the adapter knows the id and a tag is set; it uses the tag
     * name, the candidate id as a string and the customer id.
     */
    private fun addCandidateToTag(id: String) {
        val candidate = adapterTagMembers.findById(id)
        val tag = selectedTag
        if (candidate != null && tag != null) {
            // The network call runs on the IO scheduler and the observer on the main thread,
            // because the observer touches the view model and the progress bar.
            subscription = tagService
                    .removeCandidateTag(tag.name, "" + candidate.id, Utils.getCustomerId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(CandidateTagObserver(tag, this,
                            candidate))
        }
    }

    private fun initViews(view: View) {
        this.bindProgressBar(view, R.id.progress_wheel);
        this.swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);

        this.lnrDataView = view.findViewById(R.id.lnrDataView);
        // The fragment starts on the no-data panel until onListUpdated sees a non-empty list.
        lnrDataView.visibility = View.GONE;
        this.lnrNoData = view.findViewById(R.id.lnrNoData);
        lnrNoData.visibility = View.VISIBLE;

        // Adapter
        adapterTagMembers = CandidateAdapter(baseActivity, ArrayList());
        adapterTagMembers.setListener(this);
        // Both view models come from this fragment's provider with the same filters factory, so
        // they are scoped to this fragment.
        mViewModel = ViewModelProviders.of(this, ViewModelFactory(filters)).get(TagCandidatesFragmentViewModel::class.java);
        mViewModel.let {
            mViewModel.setCallback(this);
            // selectedTag is read only here, so a later setTag never reaches the view model.
            mViewModel.setTag(selectedTag);
            mViewModel.resetLoaded();
            mViewModel.loadCandidates();
            // Tied to viewLifecycleOwner, so this observer is dropped with the view, unlike the
            // list observer added in refresh.
            mViewModel.actionStatus.observe(viewLifecycleOwner, object : Observer<SyncResult> {
                override fun onChanged(result: SyncResult) {
                    handleLoadState(result)
                }

            });
        }

        val candidateViewModel = ViewModelProviders.of(this, ViewModelFactory(filters)).get(CandidateFragmentViewModel::class.java);
        // The click presenter reads from the tag view model's live list and also gets the
        // candidate view model.
        adapterTagMembers.setCandidateClickDelegate(CandidateDetailPresenter(mViewModel.listData, baseActivity, this, candidateViewModel));

        // View
        this.rcvCandidates = view.findViewById(R.id.rcvGroupEmployee);
        rcvCandidates.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false);
        rcvCandidates.adapter = adapterTagMembers;
        // Rows here show their remove button; a tap hands it, tagged with the row's candidate id,
        // to candidateClickListener.
        rcvCandidates.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val removeButton = view.findViewById<View>(R.id.txtRemoveTag)
                removeButton.visibility = View.VISIBLE
                removeButton.setOnClickListener {
                    // The position is read at click time, not attach time, so a recycled row
                    // reports the candidate it shows now; an item that is not found leaves the tag
                    // null.
                    it.tag = adapterTagMembers.getItem(rcvCandidates.getChildAdapterPosition(view))?.id
                    candidateClickListener(it)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        // Progress stays visible until handleLoadState gets a non-zero code or a tag request
        // finishes.
        this.showProgress();
    }

    /**
     * A nested class that reaches the fragment through an explicit reference; it keeps that
     * reference until the request completes or is disposed.
     */
    private class CandidateTagObserver(private val tag: TrTag, private val fragment: CandidatesForTagFragment,
                                       private val candidate: TrCandidate)
        : DisposableSingleObserver<StatusResponse>() {

        /**
         * Calls mViewModel.addTag with the candidate and tag, then loadCandidate(-1, true); on
         * error only the progress is hidden and the list is not touched.
         */
        override fun onSuccess(statusResponse: StatusResponse) {
            fragment.mViewModel.addTag(candidate, tag)
            fragment.mViewModel.loadCandidate(-1, true)
            fragment.hideProgress()
        }

        override fun onError(e: Throwable) {
            fragment.hideProgress()
        }
    }
}
