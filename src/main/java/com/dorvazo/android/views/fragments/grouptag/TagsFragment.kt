/*
 * Shows a list of tags in a swipe-to-refresh RecyclerView and lets the user open a dialog to enter
 * a new tag name. initViews builds the views and adapter, gets the TagsViewModel and starts its
 * first load. refresh() then wires the swipe and scroll listeners and the list observer. Each
 * published list saves the layout state first, and onListUpdated restores it and switches between
 * the data and no-data layouts. Tapping a tag pushes a CandidatesForTagFragment onto the parent
 * GroupTagMainFragment's child back stack.
 */
package com.dorvazo.android.views.fragments.grouptag

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorvazo.android.R
import com.dorvazo.android.adapter.TagListAdapter
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.Refreshable
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.views.fragments.BaseFragment

import app.sync.model.SyncResult
import app.viewmodel.TagListViewModel as TagsViewModel
import app.viewmodel.Refreshable as ViewModelCallback
import app.viewmodel.ViewModelFactory

open class TagsFragment :
    BaseFragment(),
    Refreshable,
    ViewModelCallback {

    private var tagNameEditText: EditText? = null
    private var addTagDialog: MaterialDialog? = null
    private lateinit var cancelButton: TextView
    private lateinit var createButton: TextView

    /**
     * Layout manager state captured just before each new list is published, so onListUpdated can
     * put the scroll position back after the adapter changes.
     */
    protected var listState: Parcelable? = null

    protected lateinit var tagsRecyclerView: RecyclerView
    protected lateinit var tagsAdapter: TagListAdapter
    protected lateinit var swipeRefreshLayout: SwipeRefreshLayout
    protected lateinit var dataLayout: LinearLayout
    protected lateinit var noDataLayout: LinearLayout
    protected lateinit var addTagFab: FloatingActionButton
    /**
     * Resolved on every access; requireParentFragment throws if there is no parent, and the cast
     * throws if the parent is not a GroupTagMainFragment.
     */
    protected val groupTagMainFragment: GroupTagMainFragment get() = requireParentFragment() as GroupTagMainFragment

    protected lateinit var viewModel: TagsViewModel

    /**
     * Opens the candidates screen for a tapped tag, or shows an error toast when the adapter hands
     * over a null tag.
     */
    private val tagClickListener = object : ItemListener<TrTag> {
        override fun onItem(tag: TrTag?) {
            if (tag == null) {
                Toast.makeText(baseActivity, R.string.show_tag_error, Toast.LENGTH_LONG).show()
                return
            }
            val candidatesForTagFragment = CandidatesForTagFragment()
            candidatesForTagFragment.setTag(tag)
            val tx =
                groupTagMainFragment.childFragmentManager.beginTransaction()
            // The four animations are enter, exit, popEnter and popExit, so the back press slides
            // the pages the opposite way.
            tx.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
            tx.addToBackStack(CandidatesForTagFragment::class.java.name)
            // Uses add rather than replace, so this list stays underneath and reappears when the
            // back stack entry is popped.
            tx.add(R.id.fragContainerTagGroup, candidatesForTagFragment, CandidatesForTagFragment::class.java.name)
            tx.commit()
        }
    }

    /**
     * Reads the tag id stored in the clicked view's tag, looks the item up in the adapter and
     * passes its name to viewModel.filter; if the id is not found, an error toast is shown
     * instead.
     */
    private val deleteClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.tag != null) {
                val id = v.tag as String
                val tag = tagsAdapter.findById(id)
                if (tag != null) {
                    viewModel.filter(tag.name)
                } else {
                    Toast.makeText(requireActivity(), R.string.delete_tag_error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Handles the dialog's create button: trims the entered name, ignores it if nothing is left,
     * otherwise closes the dialog, shows progress and passes the trimmed name to viewModel.search.
     */
    private val saveClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Trim leading and trailing whitespace of the entered name
            var startIndex = 0
            var endIndex = tagNameEditText?.text.toString().length - 1
            var startFound = false

            // Walks inward from the start until a character above space is found, then from the
            // end. For "  ab " (end 4) the start moves to 2, end drops to 3 and the loop breaks,
            // giving "ab". An all-whitespace name leaves start past end and yields an empty
            // string.
            while (startIndex <= endIndex) {
                val index = if (startFound) endIndex else startIndex
                if ((tagNameEditText?.text.toString())[index] <= ' ') {
                    if (startFound)
                        endIndex--
                    else
                        startIndex++
                } else {
                    if (startFound)
                        break
                    startFound = true
                }
            }
            val value = tagNameEditText?.text.toString().subSequence(startIndex, endIndex + 1).toString()
            // An empty name returns with the dialog still open, so the user can correct it.
            if (value.isEmpty()) {
                return
            }
            addTagDialog?.dismiss()
            showProgress()

            // Trim leading and trailing whitespace of the entered name
            startIndex = 0
            endIndex = tagNameEditText!!.text.toString().length - 1
            startFound = false

            // Runs the same trim again on the current text to build the value sent to search.
            while (startIndex <= endIndex) {
                val index = if (startFound) endIndex else startIndex
                if ((tagNameEditText!!.text.toString())[index] <= ' ') {
                    if (startFound) endIndex-- else startIndex++
                } else {
                    if (startFound) break
                    startFound = true
                }
            }
            viewModel.search(tagNameEditText!!.text.toString().subSequence(startIndex, endIndex + 1).toString())
        }
    }

    /**
     * Each click inflates a fresh dialog view and replaces tagNameEditText and addTagDialog, so
     * the save and cancel handlers always act on the latest dialog.
     */
    private val addTagClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_add_tag, null)
            tagNameEditText = view.findViewById(R.id.edtTagName)
            createButton = view.findViewById(R.id.txtCreate)
            createButton.setOnClickListener(saveClickListener)
            cancelButton = view.findViewById(R.id.txtCancel)
            cancelButton.setOnClickListener { addTagDialog!!.dismiss() }

            addTagDialog = MaterialDialog(baseActivity).customView(view = view)

            val dialog = addTagDialog as MaterialDialog

            // Transparent window background plus WRAP_CONTENT size lets the custom layout define
            // the dialog's visible shape and size.
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val lpNew = WindowManager.LayoutParams()
            lpNew.copyFrom(dialog.window!!.attributes)
            lpNew.width = WindowManager.LayoutParams.WRAP_CONTENT
            lpNew.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog.window!!.attributes = lpNew
            dialog.window!!.attributes.windowAnimations = R.style.PopupCalAnimation
            dialog.show()
        }
    }

    /**
     * Hooks swipe-to-refresh to the view model, observes the list for this fragment's lifecycle
     * and reports scroll stops, then triggers a refresh and loads page 0.
     */
    override fun refresh() {
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        // State is saved before publishList so the restore in onListUpdated returns to the
        // position held before the update.
        viewModel.listData.observe(this, Observer<List<TrTag>> { tags ->
            listState = tagsRecyclerView.layoutManager?.onSaveInstanceState()
            tagsAdapter.publishList(tags)
        })
        tagsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a settled scroll is reported, not every intermediate frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    saveLastVisiblePosition()
                }
            }
        })
        viewModel.refresh()
        viewModel.loadPage(0, true)
    }

    /**
     * A null list and an empty list both show the no-data layout.
     */
    override fun onListUpdated() {
        tagsRecyclerView.layoutManager!!.onRestoreInstanceState(listState)
        if (viewModel.listData.value != null && !viewModel.listData.value!!.isEmpty()) {
            dataLayout.visibility = View.VISIBLE
            noDataLayout.visibility = View.GONE
        } else {
            dataLayout.visibility = View.GONE
            noDataLayout.visibility = View.VISIBLE
        }
    }

    private fun saveLastVisiblePosition() {
        // The cast relies on the LinearLayoutManager set in initViews; with no visible items the
        // position passed on is RecyclerView.NO_POSITION (-1).
        val layoutManager = tagsRecyclerView.layoutManager as LinearLayoutManager
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        viewModel.selectItem(lastVisible)
    }

    fun scrollToTop() {
        val layoutManager = tagsRecyclerView.layoutManager as LinearLayoutManager
        layoutManager.smoothScrollToPosition(tagsRecyclerView, null, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_tags, container, false)
        initViews(view)
        return view
    }

    /**
     * Order matters: the adapter and its listeners exist before the view model starts loading, and
     * the progress wheel is shown last, until handleResponse hides it.
     */
    protected open fun initViews(v: View) {
        bindProgressBar(v, R.id.progress_wheel)
        swipeRefreshLayout = v.findViewById(R.id.layout_swipe_refresh)
        dataLayout = v.findViewById<LinearLayout>(R.id.lnrDataView)
        dataLayout.visibility = View.VISIBLE
        addTagFab = v.findViewById(R.id.fab_add_tag)
        addTagFab.setOnClickListener(addTagClickListener)
        noDataLayout = v.findViewById<LinearLayout>(R.id.lnrNoData)
        noDataLayout.visibility = View.GONE
        tagsRecyclerView = v.findViewById(R.id.rcvTags)
        val tags = ArrayList<TrTag>()
        tagsAdapter = TagListAdapter(baseActivity, tags)
        tagsAdapter.setSelectable(true)
        tagsAdapter.setClickListener(deleteClickListener)
        tagsAdapter.setItemDelegate(tagClickListener)
        tagsAdapter.setListener(this)

        // The view model is scoped to this fragment, so it survives configuration changes; the
        // factory is built from the fragment's filters.
        viewModel = ViewModelProviders.of(this, ViewModelFactory(filters)).get(TagsViewModel::class.java)
        viewModel.setCallback(this)

        // Clears the loaded state before reload, so the reload begins from scratch.
        viewModel.resetLoaded()
        viewModel.reload()
        viewModel.result.observe(this, Observer<SyncResult> { response ->
            handleResponse(response)
        })

        val layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
        tagsRecyclerView.layoutManager = layoutManager
        tagsRecyclerView.adapter = tagsAdapter

        showProgress()
    }

    /**
     * Only a non-zero result code stops the swipe spinner and hides progress; a code of 0 leaves
     * both as they are.
     */
    protected open fun handleResponse(response: SyncResult) {
        if (response.code != 0) {
            swipeRefreshLayout.isRefreshing = false
            hideProgress()
        }
    }
}
