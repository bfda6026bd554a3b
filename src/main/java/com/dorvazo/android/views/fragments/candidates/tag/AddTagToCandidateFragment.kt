/*
 * Shows a list of tags and lets the user attach one to the candidate found in CandidateCache under
 * the id given by setEmployeeId, which must run before onCreateView. Tag data flows from the view
 * model's listData into the adapter, and onListUpdated then restores scroll position and picks the
 * data or empty layout. Tapping a tag the candidate already has shows an info dialog. Tapping any
 * other tag sends an add request on an IO thread, and on success records the tag locally and
 * leaves the screen. Any request still in flight is disposed in onStop and onDestroy.
 */
package com.dorvazo.android.views.fragments.candidates.tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.dorvazo.android.R
import com.dorvazo.android.adapter.TagListAdapter
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.network.base.response.BaseResponse
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.network.tags.TagService
import com.dorvazo.android.views.fragments.grouptag.TagsFragment
import app.candidates.CandidateCache
import app.candidates.TagManager
import app.sync.model.SyncResult
import app.util.Utils
import app.util.showToastResource
import app.viewmodel.CandidateTagListViewModel
import app.viewmodel.CandidateViewModelFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class AddTagToCandidateFragment : TagsFragment() {

    private var tagService: TagService? = null
    private var tagSubscription: Disposable? = null
    private var candidate: TrCandidate? = null
    /**
     * Used both as the cache lookup key in onCreateView and as the candidate id sent with the add
     * request.
     */
    private var employeeId: String = ""

    /**
     * Ignores null items and taps made while no candidate is loaded; the duplicate check relies on
     * TrTag equality within the candidate's own tag list.
     */
    private val tagClickHandler = object : ItemListener<TrTag> {
        override fun onItem(item: TrTag?) {
            if (item == null) return
            val c = candidate ?: return
            if (!c.tags.contains(item)) addTag(item)
            else showAlreadyAddedDialog()
        }
    }

    private fun showAlreadyAddedDialog() {
        MaterialDialog(baseActivity).apply {
            customView(
                viewRes = R.layout.dialog_info_with_done_button,
                scrollable = false,
                noVerticalPadding = false,
                dialogWrapContent = false
            )

            // A click anywhere on the inflated dialog layout dismisses it, so the layout itself
            // acts as the done button.
            getCustomView().setOnClickListener(DismissDialogClickListener(this))

            // The transparent window background lets the custom layout's own background show, and
            // copying the current attributes before resizing keeps every other window setting.
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(window!!.attributes)
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window!!.attributes = lp
            window!!.attributes.windowAnimations = R.style.PopupCalAnimation
            show()
        }
    }

    private class DismissDialogClickListener(private val dialog: MaterialDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    private fun addTag(tag: TrTag) {
        showProgress()
        // The request carries the tag name, the candidate id and the customer id, and results are
        // delivered on the main thread so progress and fragment-manager calls run there; the
        // disposable is kept so lifecycle callbacks can cancel it.
        tagSubscription = tagService!!.addCandidateTag(tag.name, "$employeeId", Utils.getCustomerId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<BaseResponse>() {
                override fun onSuccess(response: BaseResponse) {
                    hideProgress()
                    // The local tag list changes only after the server confirms, so a failed
                    // request leaves the candidate unchanged.
                    TagManager.attachTagToCandidate(candidate, tag)
                    baseActivity.supportFragmentManager.popBackStack()
                }

                override fun onError(e: Throwable) {
                    hideProgress()
                    // On failure the screen stays open, so the user can pick again.
                    baseActivity.showToastResource(R.string.add_tag_error)
                }
            })
    }


    private var backClickListener = View.OnClickListener {
        activity!!.supportFragmentManager.popBackStack()
    }

    override fun onStop() {
        super.onStop()
        // Disposing here cancels a pending add, so neither callback runs and hideProgress is not
        // called for that request.
        tagSubscription?.dispose()
    }

    fun setEmployeeId(employeeId: String) {
        this.employeeId = employeeId
    }

    override fun onDestroy() {
        super.onDestroy()
        tagSubscription?.dispose()
    }

    override fun onListUpdated() {
        tagsRecyclerView.layoutManager!!.onRestoreInstanceState(listState)

        // A null list and an empty list both show the no-data layout; for example, a list of 3
        // tags shows dataLayout.
        if (viewModel.listData.value != null &&
            viewModel.listData.value!!.isNotEmpty()
        ) {
            dataLayout.visibility = View.VISIBLE
            noDataLayout.visibility = View.GONE

        } else {
            dataLayout.visibility = View.GONE
            noDataLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(
            R.layout.frag_add_tag,
            group,
            false
        )

        // initViews dereferences this result with !!, so an id with no cached candidate makes view
        // creation throw.
        candidate = CandidateCache.findCandidateById(employeeId)

        initViews(view)
        return view
    }

    override fun initViews(view: View) {
        bindProgressBar(view, R.id.progress_wheel)

        tagService = ServiceFactory().createTagService()

        val imgBack = view.findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener(backClickListener)

        swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh)

        dataLayout = view.findViewById(R.id.lnrDataView)
        dataLayout.visibility = View.VISIBLE

        // The add-tag button from the layout stays hidden on this screen.
        addTagFab = view.findViewById(R.id.fab_add_tag)
        addTagFab.visibility = View.GONE

        noDataLayout = view.findViewById(R.id.lnrNoData)
        noDataLayout.visibility = View.GONE

        tagsRecyclerView = view.findViewById(R.id.rcvTags)
        tagsAdapter = TagListAdapter(baseActivity, ArrayList<TrTag>())
        // The adapter gets the candidate so it can compare it against the listed tags, and it is
        // selectable with taps routed to tagClickHandler.
        tagsAdapter.setCandidate(candidate!!)
        tagsAdapter.setSelectable(true)
        tagsAdapter.setItemDelegate(tagClickHandler)
        tagsAdapter.setListener(this)

        // The view model is scoped to this fragment and built from the inherited filters plus the
        // current candidate.
        viewModel =
            ViewModelProviders.of(
                this,
                CandidateViewModelFactory(filters, candidate)
            )[CandidateTagListViewModel::class.java]

        viewModel.result.observe(this, Observer { result -> handleResponse(result) })

        val llm = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
        tagsRecyclerView.layoutManager = llm
        tagsRecyclerView.adapter = tagsAdapter

        swipeRefreshLayout.setOnRefreshListener { viewModel.refresh() }

        viewModel.listData.observe(this, Observer {
            // The scroll position is saved before the new list is published so that onListUpdated can
            // restore it.
            listState = tagsRecyclerView.layoutManager!!.onSaveInstanceState()
            tagsAdapter.publishList(it)
        })

        // Each time scrolling comes to rest, the first visible position is handed to the view
        // model.
        tagsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreFromLayout()
                }
            }
        })
        // The spinner shown here is hidden by handleResponse once a result with a nonzero code
        // arrives.
        showProgress()
        viewModel.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Observers registered with this fragment as owner are removed when its view goes away.
        if (viewModel.listData.hasObservers())
            viewModel.listData.removeObservers(this)
    }

    override fun handleResponse(response: SyncResult) {
        // Only a nonzero code stops the pull-to-refresh indicator and the spinner; a result with
        // code 0 leaves both running.
        if (response.code != 0) {
            swipeRefreshLayout.isRefreshing = false
            hideProgress()
        }
    }

    fun loadMoreFromLayout() {
        val layoutManager = tagsRecyclerView.layoutManager as LinearLayoutManager
        // When no item is visible this is RecyclerView.NO_POSITION (-1), and it is passed on
        // unchanged.
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        viewModel.selectItem(firstPosition)
    }

}
