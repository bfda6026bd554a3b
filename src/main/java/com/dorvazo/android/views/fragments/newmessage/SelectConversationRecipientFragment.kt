/*
 * Lets the user find a chat recipient by typing into a tag-style search field and picking from a
 * scrolling list of candidates. Each text change goes into a debounced observable that passes a
 * query to the search view model. The view model's list data fills the adapter, and its result
 * data hides the progress wheel. initViews runs from onCreateView and must assign the view model
 * before refresh or onListUpdated use it. Tapping a candidate opens its conversation and closes
 * the host activity.
 */
package com.dorvazo.android.views.fragments.newmessage

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvazo.android.R
import com.dorvazo.android.adapter.SelectUserChatAdapter
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.common.Refreshable
import com.dorvazo.android.database.model.BaseModelEntity
import com.dorvazo.android.views.activity.ConversationActivity
import com.dorvazo.android.views.fragments.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog
import app.sync.model.SyncResult
import app.viewmodel.CandidateSearchViewModel
import app.viewmodel.Refreshable as LoadListener
import app.viewmodel.ViewModelFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mabbas007.tagsedittext.TagsEditText
import java.util.concurrent.TimeUnit

class SelectConversationRecipientFragment : BaseFragment(), Refreshable, LoadListener {
    private lateinit var selectUserForChatAdapter: SelectUserChatAdapter
    private lateinit var searchEmployeeEdit: TagsEditText
    private lateinit var viewModel: CandidateSearchViewModel
    private lateinit var searchCandidateRecyclerView: RecyclerView
    private var savedScrollState : Parcelable? = null

    private val candidates = ArrayList<BaseModelEntity>()

    private var searchTextObservable: Observable<String>? = null

    private fun onStateChanged(state: SyncResult) {
        // Only a nonzero code hides the wheel that initViews shows; a zero code leaves it
        // spinning.
        if (state.code != 0) {
            hideProgress()

        }

    }

    private fun createTextChangeObservable(): Observable<String> {
        //1 - create an observable

        //2 - light up observable whenever the text watcher emits a value.
        //We create an observable on subscribe since we are creating a text watcher for our edit text anyway, might as well do both in one spot.

        //4 - We don't need to change our api call on every keystroke, so we should debounce (give the user some time to type their query)

        val textChangeObservable = Observable.create<String> { subscriber ->

            val textWatcher = object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {

                }

                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

                }

                // Emits the whole current text on every change, not just the typed characters, so
                // subscribers always get the full field contents.
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

                    subscriber.onNext(charSequence.toString())
                }
            }
            searchEmployeeEdit.addTextChangedListener(textWatcher)
            subscriber.setCancellable {
                searchEmployeeEdit.removeTextChangedListener(textWatcher)
            }
        }
        // Passes a value on only after 500 ms with no newer text, so fast typing produces one
        // search for the final text.
        return textChangeObservable.debounce(500, TimeUnit.MILLISECONDS)
    }

    private fun notifyLastVisiblePosition() {
        // When the list is empty, findLastVisibleItemPosition returns RecyclerView.NO_POSITION
        // (-1), and that value is passed to selectItem unchanged.
        val layoutManager = searchCandidateRecyclerView.layoutManager!! as LinearLayoutManager
        viewModel.selectItem(layoutManager.findLastVisibleItemPosition())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.frag_select_user_for_chat, container, false).apply {
        initViews(this)
    }

    private val clickListener = object : ItemListener<BaseModelEntity> {
        override fun onItem(item: BaseModelEntity?) {
            if (item != null) {
                // The conversation screen receives the candidate through the "candidateId" extra;
                // finishing this activity means going back from the conversation skips the picker.
                val intent = Intent(baseActivity, ConversationActivity::class.java)
                intent.putExtra("candidateId", item.id)

                startActivity(intent)
                baseActivity.finish()
            } else {
                // A null item cannot open a conversation, so an error dialog is shown and this
                // screen stays open.
                val dialogInstance = MaterialDialog(baseActivity).apply {
                    message(R.string.error_loading_conversation)
                    positiveButton(R.string.ok)
                }
                dialogInstance.show()
            }
        }
    }

    private fun initViews(rootView: View) {
        bindProgressBar(rootView, R.id.progress_wheel)

        searchEmployeeEdit = rootView.findViewById(R.id.edtSearchEmployee)
        searchEmployeeEdit.setTagsBackground(android.R.color.transparent)
        searchEmployeeEdit.setTagsTextColor(R.color.colorPrimary)
        searchEmployeeEdit.setTagsWithSpacesEnabled(true)

        searchTextObservable = createTextChangeObservable()

        //Api call on searchtextobservable
        searchTextObservable!!.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it.isNotEmpty()) {
                // Searches only the text after the first " ," separator, which skips the committed
                // tags. For example, "Ann ,bo" has the separator at index 3, so the query is the
                // substring from index 5, "bo". With "a ,b ,c" only the first separator counts,
                // and the query is "b ,c".
                if (it.indexOf(" ,") != -1) {
                    val query = it.substring(it.indexOf(" ,") + 2, it.length)
                    viewModel.search(query)
                } else {
                    viewModel.search(it)
                }
            } else {
                // An empty field still sends a search, with an empty query, so clearing the text
                // resets the results.
                viewModel.search("")
            }
        }
        selectUserForChatAdapter = SelectUserChatAdapter(baseActivity, candidates)
        selectUserForChatAdapter.setHasStableIds(true)
        selectUserForChatAdapter.setListener(this)

        viewModel = ViewModelProviders.of(this, ViewModelFactory(filters))[CandidateSearchViewModel::class.java]
        viewModel.setCallback(this)
        viewModel.resetLoaded()
        viewModel.loadAll()
        // The result data only controls the progress wheel; the list rows come from listData,
        // which refresh observes.
        viewModel.getResult().observe(this, Observer {
            onStateChanged(it)
        })

        searchCandidateRecyclerView = rootView.findViewById(R.id.rcv_search_candidate)
        searchCandidateRecyclerView.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
        searchCandidateRecyclerView.adapter = selectUserForChatAdapter
        selectUserForChatAdapter.setItemClickDelegate(clickListener)

        showProgress()
    }

    override fun refresh() {

        viewModel.listData.observe(this, Observer {
            // The scroll position is saved before the new list is published so that onListUpdated can
            // put it back.
            savedScrollState = searchCandidateRecyclerView.layoutManager!!.onSaveInstanceState()
            selectUserForChatAdapter.publishList(ArrayList(it))
        })

        searchCandidateRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reporting only when scrolling stops sends selectItem one position per gesture
                // instead of one per scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifyLastVisiblePosition()
                }
            }
        })

        // The list observer and the scroll listener are registered before the reload, so the first
        // page published after loadPage reaches the adapter.
        viewModel.refresh()
        viewModel.loadPage(0, true)
    }

    override fun onListUpdated() {
        // This restores the state saved just before publishList, so the user's place in the list
        // is kept across updates. A null state, seen before any list has been published, is
        // ignored by LinearLayoutManager.
        searchCandidateRecyclerView.layoutManager!!.onRestoreInstanceState(savedScrollState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives the fragment's view, so observers owned by this fragment are
        // removed here; otherwise a later list update would reach a view that has been destroyed.
        if (viewModel.listData.hasObservers()) {
            viewModel.listData.removeObservers(this)
        }
    }
}
