/*
 * Shows the user's conversations in a scrolling list backed by ConversationListViewModel,
 * switching between the list and an empty-inbox layout. onCreateView calls bindViews, which wires
 * the views, builds the adapter and view model, starts the first fetch and shows the progress
 * wheel. The wheel and the swipe spinner are cleared only when the view model's result reports a
 * nonzero code. refresh installs the swipe, list and scroll listeners and requests page 0. Each
 * published list saves the scroll state, which onListUpdated restores before choosing which layout
 * to show.
 */
package com.dorvazo.android.views.fragments.inbox

import android.content.Intent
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
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorvazo.android.R
import com.dorvazo.android.adapter.InboxAdapter
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.Refreshable
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.views.activity.ConversationActivity
import com.dorvazo.android.views.activity.NewMessageActivity
import com.dorvazo.android.views.fragments.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import app.sync.model.SyncResult
import app.viewmodel.ConversationListViewModel
import app.viewmodel.ViewModelFactory

class InboxFragment : BaseFragment(), Refreshable, app.viewmodel.Refreshable {

    private lateinit var viewModel: ConversationListViewModel

    private lateinit var inboxRecyclerView: RecyclerView
    private lateinit var inboxAdapter: InboxAdapter

    private lateinit var newMessageFAB: FloatingActionButton

    private lateinit var inboxLayout: LinearLayout
    private lateinit var emptyInboxLayout: LinearLayout

    /**
     * Set by the listData observer just before a list is published, and read back in
     * onListUpdated; it stays null until the first list arrives.
     */
    private var savedListState: Parcelable? = null

    /**
     * Nullable, but refresh and handleLoadState dereference it with !!, so both need bindViews to
     * have run first.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * A null conversation gets an error dialog instead of a screen, so ConversationActivity is
     * never started without ids.
     */
    private val conversationClickListener = object : ItemListener<TrConversation> {
        override fun onItem(data: TrConversation?) {
            if (data == null) {
                val actionDialog = MaterialDialog(activity)
                actionDialog.message(R.string.error_loading_conversation)
                actionDialog.positiveButton(R.string.ok)
                actionDialog.show()
            } else {
                // ConversationActivity receives the conversation's candId under "candidateId" and
                // its id under "threadId".
                val intent = Intent(baseActivity, ConversationActivity::class.java)
                intent.putExtra("candidateId", data.candId)
                intent.putExtra("threadId", data.id)
                startActivity(intent)
            }
        }
    }

    private val newMessageClickListener = View.OnClickListener {
        val intent = Intent(baseActivity, NewMessageActivity::class.java)
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_inbox, parent, false)
        bindViews(view)
        return view
    }

    /**
     * Drops only the listData observers registered with this fragment as owner, and only when any
     * exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (viewModel.listData.hasObservers()) {
            viewModel.listData.removeObservers(this)
        }
    }

    private fun bindViews(view: View) {
        bindProgressBar(view, R.id.progress_wheel)
        swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh)

        inboxLayout = view.findViewById(R.id.layout_inbox)
        // The empty layout shows until onListUpdated has seen a non-empty list.
        inboxLayout.visibility = View.GONE
        emptyInboxLayout = view.findViewById(R.id.layout_empty_inbox)
        emptyInboxLayout.visibility = View.VISIBLE

        newMessageFAB = view.findViewById(R.id.fab_new_message)
        newMessageFAB.setOnClickListener(newMessageClickListener)

        inboxRecyclerView = view.findViewById(R.id.rcv_inbox)

        // The adapter starts with an empty list and is filled later by publishList in the listData
        // observer.
        inboxAdapter = InboxAdapter(baseActivity, ArrayList())
        inboxAdapter.setHasStableIds(true)
        inboxAdapter.setListener(this)

        // The factory is given the fragment's filters, and ViewModelProviders keys the instance to
        // this fragment.
        viewModel = ViewModelProviders.of(this, ViewModelFactory(filters)).get(ConversationListViewModel::class.java)
        viewModel.setCallback(this)
        // Loaded state is reset before fetchAll, so each new view starts a fresh load.
        viewModel.resetLoaded()
        viewModel.fetchAll()
        viewModel.result.observe(this, Observer { handleLoadState(it) })

        val linearLayoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false)
        inboxRecyclerView.layoutManager = linearLayoutManager
        inboxRecyclerView.adapter = inboxAdapter
        inboxAdapter.setItemClickDelegate(conversationClickListener)

        // The wheel stays up until handleLoadState sees a nonzero result code.
        showProgress()
    }

    private fun handleLoadState(state: SyncResult) {
        // A code of 0 leaves both the progress wheel and the swipe spinner running; any other code
        // stops both.
        if (state.code != 0) {
            swipeRefreshLayout!!.isRefreshing = false
            hideProgress()
        }
    }

    /**
     * Passes the last visible position to selectItem. For example, with rows 0 to 7 on screen it
     * passes 7.
     */
    private fun checkLoadMore() {
        val linearLayoutManager = inboxRecyclerView.layoutManager as LinearLayoutManager
        viewModel.selectItem(linearLayoutManager.findLastVisibleItemPosition())
    }

    fun reload() {
        showProgress()
        viewModel.reloadLatest()
    }

    /**
     * Smoothly scrolls the list back to the first row, position 0.
     */
    fun scrollToTop() {
        val linearLayoutManager = inboxRecyclerView.layoutManager as LinearLayoutManager
        linearLayoutManager.smoothScrollToPosition(inboxRecyclerView, null, 0)
    }

    /**
     * Installs the swipe, list and scroll listeners, then starts loading by calling
     * viewModel.refresh and then loadPage(0, true).
     */
    override fun refresh() {
        swipeRefreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.refresh()
            }
        })

        viewModel.listData.observe(this, Observer { conversations ->
            // Keep the scroll position so it can be restored once the new list is shown
            savedListState = inboxRecyclerView.layoutManager!!.onSaveInstanceState()
            inboxAdapter.publishList(conversations)
        })

        // The check runs only when scrolling settles to idle, not on every scroll step.
        inboxRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore()
                }
            }
        })

        viewModel.refresh();
        viewModel.loadPage(0, true)
    }

    /**
     * Restores the scroll position saved when the list was published. A null or empty list shows
     * the empty layout; any other list shows the inbox list.
     */
    override fun onListUpdated() {
        inboxRecyclerView.layoutManager!!.onRestoreInstanceState(savedListState)
        if (viewModel.listData.value != null && !viewModel.listData.value!!.isEmpty()) {
            inboxLayout.visibility = View.VISIBLE
            emptyInboxLayout.visibility = View.GONE
        } else {
            inboxLayout.visibility = View.GONE
            emptyInboxLayout.visibility = View.VISIBLE
        }
    }

}
