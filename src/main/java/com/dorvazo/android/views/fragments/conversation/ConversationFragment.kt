/*
 * Shows one conversation with a candidate: a reversed message list, a compose box with a
 * per-channel character limit, a template picker and a state banner, all driven by a
 * ConversationViewModel. onCreate reads the candidate and thread ids from the arguments.
 * onCreateView then runs setupViews, which builds the view model and registers LiveData observers
 * before several widgets they touch are looked up; this works because LiveData only delivers once
 * the view lifecycle is started. refresh connects the list to listData and to scroll-driven
 * paging, and onListUpdated restores the scroll state that the listData observer saved just before
 * publishing. While the fragment is started, pushed messages arrive through EventBus and only
 * scroll the list to its newest item.
 */
package com.dorvazo.android.views.fragments.conversation

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.sync.model.SyncResult
import app.util.Utils
import app.util.showToastMessage
import app.viewmodel.CandidateViewModel
import app.viewmodel.ConversationViewModel
import app.viewmodel.ConversationViewModelFactory
import app.viewmodel.Refreshable
import app.viewmodel.ViewModelFactory
import app.viewmodel.formattedText
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.callbacks.onShow
import com.afollestad.materialdialogs.list.customListAdapter
import com.afollestad.materialdialogs.list.getRecyclerView
import com.dorvazo.android.R
import com.dorvazo.android.adapter.MessageAdapter
import com.dorvazo.android.adapter.TemplateAdapter
import com.dorvazo.android.adapter.candidate.CandidateDetailPresenter
import com.dorvazo.android.adapter.candidate.CandidateListener
import com.dorvazo.android.adapter.candidate.ChannelType
import com.dorvazo.android.adapter.candidate.ItemListener
import com.dorvazo.android.adapter.candidate.currentChannel
import com.dorvazo.android.adapter.common.Refreshable as ListStateRestorer
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.database.model.TrTemplate
import com.dorvazo.android.views.fragments.BaseFragment
import app.util.supplier.DateHeaderDecoration
import app.model.message.MessageHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConversationFragment : BaseFragment(), ListStateRestorer, Refreshable, CandidateListener {
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var toolbar: Toolbar
    private lateinit var nameTitleTextView: TextView
    private lateinit var messageEdit: EditText
    private lateinit var archivedIndicatorCardView: CardView
    private lateinit var charCountTextView: TextView

    /**
     * The box is not cleared here; the sendStatus observer clears it only after a result with code
     * 1. For example, input of "  \n" trims to "" and nothing is sent.
     */
    private val sendClickListener: View.OnClickListener = View.OnClickListener {
        // send the trimmed message text if it is not empty
        val message = messageEdit.text.toString().trim { it <= ' ' }

        if (message.isNotEmpty()) {
            viewModel.sendMessage(message)
        }
    }

    /**
     * Set as the click delegate of the message adapter, so tapping a message closes the soft
     * keyboard.
     */
    private val keyboardHideListener: ItemListener<TrMessage> = object : ItemListener<TrMessage> {
        override fun onItem(item: TrMessage?) {
            Utils.hideKeyboard(baseActivity, messageEdit.windowToken)
        }
    }

    /**
     * Set when a template fills the compose box and passed to trackMessageSent. It is reset only
     * after a successful send, so a failed send keeps it for the retry.
     */
    private var templateInserted = false
    /**
     * Layout manager state captured just before each list publish; it stays null until listData
     * first emits.
     */
    private var listState: Parcelable? = null
    /**
     * Falls back to an empty string when the "candidateId" argument is missing.
     */
    private lateinit var candidateId: String
    /**
     * Null when the arguments carry no "threadId"; copied to the view model's conversationId.
     */
    private var threadId: String? = null
    private lateinit var viewModel: ConversationViewModel
    private lateinit var messagesAdapter: MessageAdapter
    private lateinit var messagesRecyclerView: RecyclerView
    private lateinit var templatesLayout: LinearLayout
    private lateinit var sendMessageLayout: LinearLayout

    /**
     * Runs on every non-null candidate emission. It sets the title, locks the compose area for
     * deleted candidates and starts the live character counter.
     */
    private fun bindCandidate(candidate: TrCandidate) {
        nameTitleTextView.text = "${candidate.firstName} ${candidate.lastName}".trim()

        // For a deleted candidate the archived indicator becomes visible. setupBanner later reads
        // that visibility to keep the edit box disabled when the banner clears.
        if (candidate.status == TrCandidate.Status.DELETED) {
            messageEdit.isEnabled = false
            messageEdit.setText(getString(R.string.send_disabled))
            messageEdit.setTypeface(null, Typeface.ITALIC)
            sendMessageLayout.setBackgroundColor(Color.GRAY)
            sendMessageLayout.isEnabled = false
            archivedIndicatorCardView.visibility = View.VISIBLE
        }

        // Setup the character limit and count
        val messageLimit = if (candidate.currentChannel() === ChannelType.WHATSAPP) 1600 else 140
        // Shows the count right away, before any typing. For example, an empty box on a
        // non-WhatsApp channel reads "0/140".
        charCountTextView.text = "${messageEdit.text.length}/$messageLimit"
        messageEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                charCountTextView.text = "${messageEdit.text.length}/$messageLimit"
                // With 141 characters on a non-WhatsApp channel, the counter reads "141/140",
                // turns the error color and disables the send layout, which blocks its click
                // listener. Deleting one character re-enables it.
                if (messageEdit.text.length > messageLimit) {
                    sendMessageLayout.isEnabled = false
                    charCountTextView.setTextColor(resources.getColor(R.color.status_error))
                } else {
                    sendMessageLayout.isEnabled = true
                    charCountTextView.setTextColor(resources.getColor(R.color.text_character_counter))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun handleLoadResult(syncResult: SyncResult) {
        // 1: loaded, 2: failed; any other result is ignored
        if (syncResult.code == 2) {
            timber.log.Timber.e(syncResult.message)
            activity?.let { it.showErrorMessage(it.getString(R.string.error), it.getString(R.string.error_loading_candidate)) }
        } else if (syncResult.code != 1) {
            return
        }

        // This is reached for codes 1 and 2 only: a successful or a failed load stops the
        // swipe-refresh spinner and hides the progress shown while the candidate was missing.
        swipeRefreshLayout.isRefreshing = false
        hideProgress()
    }

    /**
     * Any non-null conversation state expands the banner and locks free typing so that a template
     * must be used. A null state collapses the banner and restores normal input.
     */
    private fun setupBanner(viewModel: ConversationViewModel, view: View) {
        val banner = view.findViewById<ConstraintLayout>(R.id.layout_banner)

        viewModel.conversationState.observe(viewLifecycleOwner, { type ->
            type?.let {
                banner?.let { bannerLayout ->
                    bannerLayout.layoutParams?.let { layoutParams ->
                        bannerLayout.requestLayout()
                        // Expanding to WRAP_CONTENT reveals the banner, while the null branch sets
                        // height 0 to hide it without removing it.
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }

                messageEdit.hint = getString(R.string.thread_please_select_whatsapp_template)
                messageEdit.isEnabled = false

                view.findViewById<TextView>(R.id.txt_banner_title)?.let { textView ->
                    textView.text = getString(it.getTitleRes())
                }

                view.findViewById<ImageButton>(R.id.img_banner_indicator)?.let { imageButton ->
                    imageButton.setOnClickListener({ _ ->
                        MaterialDialog(baseActivity)
                                .title(it.getTitleRes())
                                .positiveButton(text = "OK")
                                .message(it.getDescriptionRes())
                                .show()
                    })
                }

                // Only NO_WHATSAPP_LICENSE_FOUND disables the template picker; every other banner
                // state leaves it usable.
                templatesLayout.isEnabled = it != BannerType.NO_WHATSAPP_LICENSE_FOUND
            } ?: run {
                banner?.let { bannerLayout ->
                    bannerLayout.layoutParams?.let { layoutParams ->
                        bannerLayout.requestLayout()
                        layoutParams.height = 0
                    }
                }

                // Keeps the box disabled for a deleted candidate, whose archived indicator
                // bindCandidate made visible.
                messageEdit.isEnabled = archivedIndicatorCardView.visibility != View.VISIBLE
                messageEdit.hint = getString(R.string.thread_message_hint)
                templatesLayout.isEnabled = true
            }
        })
    }

    /**
     * The layout is reversed, so the last visible position is the oldest message on screen. That
     * position is what tells loadMessages how far back the user has scrolled.
     */
    private fun loadMoreMessages() {
        val layoutManager = messagesRecyclerView.layoutManager as LinearLayoutManager
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        viewModel.loadMessages(lastVisiblePosition, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews(view: View) {
        bindProgressBar(view, R.id.progress_wheel)
        nameTitleTextView = view.findViewById(R.id.txt_name_title)

        // The factory gets the candidate id, and the provider scopes the view model to this
        // fragment, so it survives view recreation.
        val factory = ConversationViewModelFactory(filters, candidateId)
        viewModel = ViewModelProvider(this, factory).get(ConversationViewModel::class.java)
        viewModel.conversationId = threadId

        setupBanner(viewModel, view)

        // The calls run in order: callback first, then resetLoaded, then subscribeToConversation,
        // so the subscription starts with the callback set and the loaded state reset.
        viewModel.setCallback(this)
        viewModel.resetLoaded()
        viewModel.subscribeToConversation()


        // Code 1 means sent: the box is cleared and the send is tracked with the template flag.
        // Code 2 logs the failure and shows a toast; other codes are ignored.
        viewModel.sendStatus.observe(viewLifecycleOwner, { syncResult ->
            if (syncResult.code == 1) {
                messageEdit.setText("")
                viewModel.trackMessageSent(templateInserted)
                templateInserted = false
            } else if (syncResult.code == 2) {
                timber.log.Timber.e(syncResult.message)
                context?.let { context ->
                    context.showToastMessage("Error sending message")
                }
            }
        })

        viewModel.messageStatus.observe(viewLifecycleOwner, { syncResult -> handleLoadResult(syncResult) })

        // The title click handler is replaced on each emission so that it opens the detail view
        // for the latest candidate value.
        viewModel.candidate.observe(viewLifecycleOwner, { candidate ->
            view.findViewById<ConstraintLayout>(R.id.layout_titles).setOnClickListener({
                val vmFactory = ViewModelFactory(filters)
                val candidateViewModel = ViewModelProvider(this@ConversationFragment, vmFactory).get(CandidateViewModel::class.java)

                CandidateDetailPresenter(null,
                        baseActivity,
                        this@ConversationFragment,
                        candidateViewModel,
                        false).onItem(candidate)
            })

            // A null candidate means it is not stored yet. A spinner shows while the message
            // status is fetched, and handleLoadResult hides it on success or failure.
            candidate?.let {
                bindCandidate(it)
            } ?: run {
                showProgress()
                viewModel.fetchMessageStatus(viewModel.candidateId)
            }
        })

        swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh)

        toolbar = view.findViewById(R.id.toolbar)
        // The toolbar's navigation icon acts as the system back action.
        toolbar.setNavigationOnClickListener({ activity?.onBackPressed() })

        messageEdit = view.findViewById(R.id.edit_message)
        charCountTextView = view.findViewById(R.id.txt_char_count)
        archivedIndicatorCardView = view.findViewById(R.id.card_archived_indicator)

        templatesLayout = view.findViewById(R.id.layout_templates)
        // Each tap builds a new bottom sheet with an empty adapter. The title uses the channel's
        // display name, or "Message Templates" if the candidate or channel is unknown.
        templatesLayout.setOnClickListener({
            val dialog = MaterialDialog(baseActivity, BottomSheet(LayoutMode.WRAP_CONTENT))
                    .title(text = (viewModel.candidate.value?.currentChannel()?.displayName ?: "Message") + " Templates")

            val items: ArrayList<TrTemplate> = ArrayList()

            val templateAdapter = TemplateAdapter(baseActivity, items)
            templateAdapter.setItemClickDelegate(object : ItemListener<TrTemplate> {
                override fun onItem(template: TrTemplate?) {
                    // A template picked before the candidate has loaded is ignored.
                    val candidate = viewModel.candidate.value ?: return
                    // A null template clears the box. Otherwise the template text is formatted for
                    // the current candidate.
                    messageEdit.setText(template?.let { it.formattedText(candidate) } ?: "")
                    templateInserted = true
                    dialog.dismiss()
                }
            })

            dialog.customListAdapter(templateAdapter)
                    .onShow({ dialog ->
                        viewModel.loadTemplates()

                        // When scrolling in the sheet comes to rest, the view model is asked to
                        // select the last template, as happens for message paging.
                        dialog.getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    viewModel.selectLastTemplate()
                                }
                            }
                        })

                        // The observer is added on each show and removed on dismiss, so repeated
                        // openings do not stack publishers on old adapters.
                        viewModel.templates.observe(viewLifecycleOwner, { templates ->
                            templateAdapter.publishList(templates)
                        })

                        // Fetching starts at index 0 after loadTemplates has been called.
                        viewModel.fetchTemplateAt(0)
                    })
                    // stop fetching and drop the template observers once the dialog closes
                    .onDismiss({ viewModel.cancelTemplateFetch(); viewModel.templates.removeObservers(viewLifecycleOwner) })

            dialog.show()
        })

        sendMessageLayout = view.findViewById(R.id.layout_send_message)
        sendMessageLayout.setOnClickListener(sendClickListener)

        val messages = ArrayList<TrMessage>()
        // Stable ids require the adapter to give each message a unique, unchanging id so that rows
        // can be matched across publishes.
        messagesAdapter = MessageAdapter(baseActivity, messages).apply {
            setListener(this@ConversationFragment)
            setHasStableIds(true)
            setItemClickDelegate(keyboardHideListener)
        }

        messagesRecyclerView = view.findViewById(R.id.rcv_messages)
        messagesRecyclerView.adapter = messagesAdapter

        // reverseLayout set to true places position 0 at the bottom, so the list grows upward from
        // the compose box.
        val layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, true)
        messagesRecyclerView.layoutManager = layoutManager
        messagesRecyclerView.addItemDecoration(DateHeaderDecoration())

        messagesRecyclerView.setOnTouchListener({ _, _ ->
            Utils.hideKeyboard(baseActivity, messageEdit.windowToken)
            // Returning false leaves the touch unconsumed, so the list still scrolls while the
            // keyboard hides.
            false
        })

        viewModel.logMessage(candidateId)
    }

    override fun onStart() {
        super.onStart()

        // Registration is paired with onStop. EventBus rejects registering a subscriber twice, and
        // the pairing keeps events from reaching a stopped fragment.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()

        EventBus.getDefault().unregister(this)
    }

    /**
     * A pushed message is already stored by the messaging service and reaches the list through
     * the store; this brings the newest message, position 0 of the reversed list, into view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageReceived(holder: MessageHolder) {
        messagesRecyclerView.scrollToPosition(0)
    }

    override fun refresh() {
        // Pull-to-refresh loads newer messages; handleLoadResult stops the spinner.
        swipeRefreshLayout.setOnRefreshListener({ viewModel.loadNewerMessages() })

        // The fragment itself is the owner here, not viewLifecycleOwner, so onDestroyView must
        // remove this observer explicitly.
        viewModel.listData.observe(this, { messages ->
            val layoutManager = messagesRecyclerView.layoutManager!!
            // The layout state is captured before the new list is published, so onListUpdated
            // can put the scroll position back afterwards.
            listState = layoutManager.onSaveInstanceState()
            messagesAdapter.publishList(messages)
        })

        // Each time scrolling comes to rest, loadMoreMessages passes the oldest visible position
        // to the view model.
        messagesRecyclerView.addOnScrollListener( object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreMessages()
                }
            }
        })

        // Older messages are requested first, then the list loads from position 0 with the true
        // flag.
        viewModel.loadOlderMessages()
        viewModel.loadMessages(0, true)
    }

    /**
     * The candidate is saved through a new CandidateViewModel with a null argument, and the
     * hosting activity is then closed.
     */
    override fun onCandidate(candidate: TrCandidate) {
        CandidateViewModel(null).saveCandidate(candidate)
        baseActivity.finish()
    }

    override fun onListUpdated() {
        val layoutManager = messagesRecyclerView.layoutManager!!
        // Puts back the state captured in the listData observer, so publishing a new list does not
        // move the user's scroll position.
        layoutManager.onRestoreInstanceState(listState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments

        // Without arguments the fragment cannot know its candidate, so creation fails with an
        // IllegalArgumentException carrying this message.
        requireNotNull(bundle) { "no arguments supplied when the fragment was instantiated" }
        candidateId = bundle.getString("candidateId", "")
        threadId = bundle.getString("threadId", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_conversation, container, false)

        // Views and observers are set up once per view creation, and the LiveData observers inside
        // first fire once this view is started.
        setupViews(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removes the listData observers that refresh registered against the fragment. Without
        // this they would outlive the view and keep publishing into the destroyed adapter.
        viewModel.listData.takeIf { it.hasObservers() }?.removeObservers(this)
    }
}
