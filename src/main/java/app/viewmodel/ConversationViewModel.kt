/*
 * Backs a single candidate's conversation screen with LiveData for the candidate, its messages,
 * send and sync results, templates and a banner. subscribeToConversation joins two observers, for
 * candidate changes and for message-thread changes. Both feed updateConversationState, which picks
 * the banner from the candidate's current channel and license flags. Paging goes through
 * loadMessages, which builds a cursor from the first or last loaded message and holds the returned
 * disposable until onCleared. Templates come from a replaceable subscription whose filter depends
 * on the candidate's channel, while fetchTemplateAt requests more in the background and reports
 * only failure.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.sync.CandidateRepository
import app.sync.ConversationRepository
import app.sync.MessageRepositoryImpl
import app.sync.RemoteCampaignApi
import app.sync.TemplatesRepository
import app.candidates.ConversationStore
import app.candidates.MessageSyncer
import app.sync.model.SyncResult
import app.util.CursorFilter
import app.util.SessionPrefs
import com.dorvazo.android.adapter.candidate.ChannelType
import com.dorvazo.android.adapter.candidate.currentChannel
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.database.model.TrTemplate
import com.dorvazo.android.database.model.TrTemplateInfo
import com.dorvazo.android.network.Result
import com.dorvazo.android.network.client.BoxedEntity
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.network.NetworkConfig
import com.dorvazo.android.network.messages.MessageRepository
import com.dorvazo.android.network.messages.MessageThread
import com.dorvazo.android.views.fragments.conversation.BannerType
import io.objectbox.android.AndroidScheduler
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.DataSubscription
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.pendo.io.Pendo
import java.util.Calendar
import kotlin.time.ExperimentalTime
import kotlin.time.minutes

/**
 * Holds one candidate's message thread, send and sync status, templates and the banner state. A
 * null filterSet is replaced with an empty FilterSet.
 */
class ConversationViewModel(
    filterSet: FilterSet?,
    val candidateId: String,
    private val messageRepository: RemoteCampaignApi = MessageRepositoryImpl()
) : ListViewModel<TrMessage>() {

    /**
     * Read when subscribing and when loading, so set it before subscribeToConversation. A later
     * change does not alter a thread subscription that already exists.
     */
    var conversationId: String? = null
    /**
     * At most one live template subscription, because loadTemplates cancels the previous one
     * before storing the new one.
     */
    private var templateSubscription: DataSubscription? = null
    private var filterSet = filterSet ?: FilterSet()
    /**
     * Passed to every loadMessages call, so all pages share one syncer.
     */
    private val cache: MessageSyncer = MessageSyncer()

    /**
     * Holds the paging requests from loadMessages until onCleared clears them.
     */
    private val disposables = CompositeDisposable()

    private val conversationStateData = MutableLiveData<BannerType>()
    private val messageStatusData = MutableLiveData<SyncResult>()
    private val sendStatusData = MutableLiveData<SyncResult>()
    private val templatesData = MutableLiveData<List<TrTemplate>>()
    /**
     * Starts with the candidate looked up at construction, then follows the candidate observer.
     */
    private val candidateData = MutableLiveData(CandidateRepository.getCandidate(candidateId))

    val messageStatus: LiveData<SyncResult>
        get() = messageStatusData

    val sendStatus: LiveData<SyncResult>
        get() = sendStatusData

    val templates: LiveData<List<TrTemplate>>
        get() = templatesData

    val conversationState: LiveData<BannerType>
        get() = conversationStateData


    val candidate: LiveData<TrCandidate?>
        get() = candidateData

    /**
     * Drops pending paging work and the template subscription before the base class cleanup runs.
     */
    override fun onCleared() {
        disposables.clear()
        cancelTemplateFetch()
        super.onCleared()
    }

    /**
     * Subscribe to the conversation for the given candidate ID.
     */
    fun subscribeToConversation() {

        // A candidate change re-evaluates the banner against the current list, or an empty list if
        // none has loaded. It uses the license flags from the SessionPrefs defaults.
        val candidateSubscription =
            CandidateRepository.observeCandidate(candidateId, false, object : DataObserver<TrCandidate?> {
                override fun onData(candidate: TrCandidate?) {
                    candidateData.value = candidate
                    updateConversationState(candidate, listData.value ?: mutableListOf())
                }

            })
        addSubscription(candidateSubscription)

        // Delivered on the main thread, which the LiveData writes in updateConversationState need.
        // This path passes the thread's own WhatsApp and SMS flags instead of the stored ones.
        val freshSubscription = messageRepository
            .observeMessageThread(candidateId, conversationId, this.filterSet)
            .on(AndroidScheduler.mainThread())
            .observer(object : DataObserver<MessageThread> {
                override fun onData(messageThread: MessageThread) {
                    postItems(messageThread.messages)
                    updateConversationState(
                        candidateData.value,
                        messageThread.messages,
                        messageThread.whatsAppEnabled,
                        messageThread.smsDisabled
                    )
                }

            })
        addSubscription(freshSubscription)
    }

    /**
     * The refresh result goes to messageStatus, the same LiveData that paging and template-fetch
     * failures write to.
     */
    fun fetchMessageStatus(candidateId: String) {
        CandidateRepository.refreshCandidateById(candidateId, messageStatusData)
    }

    fun sendMessage(messageText: String) {
        MessageRepository.sendMessage(candidateId, messageText, sendStatusData)
    }

    /**
     * Position -1 with ascending order pages from the first loaded message.
     */
    fun loadOlderMessages() = loadMessages(-1, false)

    fun trackMessageSent(isTemplate: Boolean){
        val id = conversationId
        val channel: String? = candidateData.value?.currentChannel()?.label
        // Stays "Other User" when no conversationId is set. Otherwise it becomes "Self" only if
        // the conversation's userName equals the logged-in user's.
        var sentAs: String?  = "Other User"
        if (id != null)
        {
            val conversation: TrConversation? = ConversationStore.findConversation(id)
            sentAs = if (conversation?.userName == SessionPrefs.getLoginResponse().userName) "Self" else "Other User"
        }

        // The folder name is lowercased and then capitalized, so a name such as INBOX is reported
        // as Inbox.
        var folder = NetworkConfig.folder.name.lowercase();
        val sentData = mapOf(
            "app" to "Mobile App (Android)",
            "channel" to channel,
            "sentAs" to sentAs,
            "template" to (if (isTemplate) "Template" else "Free Form"),
            "location" to folder.capitalize(),
            "link" to "None"
        )

        Pendo.track("Message Sent", sentData)

    }

    /**
     * Position -1 with descending order pages from the last loaded message.
     */
    fun loadNewerMessages() = loadMessages(-1, true)

    /**
     * Fetches templates using the last loaded template as the cursor.
     */
    fun selectLastTemplate() = fetchTemplateAt(
        index = templatesData.value?.lastIndex ?: 0
    )

    /**
     * With no candidate the banner is null. SMS gives the no-license banner when SMS is disabled,
     * else null. On WhatsApp, a true flag gives template-only when there is no inbound WhatsApp
     * message or the newest is over 24 hours old. A false flag gives the no-license banner and a
     * null flag gives null. Any other channel returns early and keeps the previous banner.
     */
    @OptIn(ExperimentalTime::class)
    fun updateConversationState(
        candidate: TrCandidate?,
        messages: List<TrMessage>,
        isWhatsAppEnabled: Boolean? = SessionPrefs.whatsAppEnabled,
        isSmsDisabled: Boolean = SessionPrefs.smsDisabled
    ) {
        val channel = candidate?.currentChannel()
        var bannerType: BannerType? = null

        if (candidate != null) {
            when (channel) {
                ChannelType.SMS -> {
                    if (isSmsDisabled)
                        bannerType =
                            BannerType.NO_SMS_LICENSE_FOUND
                }
                ChannelType.WHATSAPP -> {
                    timber.log.Timber.d("Hours passed since last candidate message: ")
                    // Identify the lastest inbound whatsapp message
                    val lastMessage = messages.latestCandidateWhatsAppMessage()

                    if (isWhatsAppEnabled == true) {
                        if (messages.isEmpty() ||  lastMessage == null) {
                            bannerType =
                                BannerType.WHATSAPP_TEMPLATE_ONLY_SENDING_ENABLED
                        } else {
                            // Older than 24 hours: only templates may be sent
                            val textWindow: Long = 1440.minutes.inWholeMilliseconds
                            val currentTime = Calendar.getInstance().time.time
                            val messageTime = lastMessage.time.time

                            if (currentTime - messageTime > textWindow) {
                                bannerType =
                                    BannerType.WHATSAPP_TEMPLATE_ONLY_SENDING_ENABLED
                            }
                        }
                    } else if (isWhatsAppEnabled == false) {
                        // Means they have no WhatsApp license
                        bannerType =
                            BannerType.NO_WHATSAPP_LICENSE_FOUND
                    }
                }
                else -> return
            }
        }

        // A null value is written too, which clears any banner, so callers must run on the main
        // thread.
        conversationStateData.value = bannerType
    }

    /**
     * Passes a non-null value to ConversationRepository.markConversationsRead; null does nothing.
     */
    fun logMessage(s: String?) {
        logNonNull(s)
    }

    private fun logNonNull(s: String?) {
        if (s == null) return
        ConversationRepository.markConversationsRead(s);
    }

    fun cancelTemplateFetch() {
        templateSubscription?.let {
            it.cancel()
        }
        templateSubscription = null
    }

    fun loadTemplates() {
        cancelTemplateFetch()
        // Each emitted list replaces the templates LiveData as a whole.
        templateSubscription = TemplatesRepository.observeTemplates(
            buildTemplateFilter(),
            object: DataObserver<List<TrTemplate>> {
                override fun onData(templates: List<TrTemplate>) {
                    templatesData.value = templates
                }
            }
        )
    }

    /**
     * Builds a descending cursor from the template at index when any are loaded; with none loaded
     * the cursor stays unset. The fetch runs on the IO dispatcher. Only a Failure is surfaced, as
     * a message on messageStatus, and a success result is not read here.
     */
    fun fetchTemplateAt(index: Int) {
        val cursor = CursorFilter().apply {
            descending = true

            templatesData.value?.let {
                list -> if (list.isNotEmpty()) {
                    this.cursor = list[index].id
                }
            }
        }

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                TemplatesRepository.fetchMessageTemplates(cursor, buildTemplateFilter())
            }
            if (result is Result.Failure) {
                messageStatusData.value = SyncResult(2).apply {
                    message = "Could not fetch templates."
                }
            }
        }
    }


    /**
     * A candidate on SMS gets templates whose integrationCode is not whatsapp. Any other channel,
     * or no candidate yet, gets only whatsapp templates.
     */
    private fun buildTemplateFilter() = FilterSet()
        .apply {
            val templateFilter = BoxedEntity<TrTemplate>().apply {
                fieldName = "integrationCode"
                type = if (candidateData.value?.currentChannel() == ChannelType.SMS) {
                    "NotEquals"
                } else {
                    "Equals"
                }
                value = "whatsapp"
                box = TrTemplateInfo.integrationCodeProperty
            }
            addFilter(templateFilter)
        }

    /**
     * A negative position picks an end of the loaded list: index 0 when ascending, the last index
     * when descending. With 30 messages, a descending load uses the id at index 29. An empty or
     * unloaded list leaves the cursor unset.
     */
    fun loadMessages(position: Int, descending: Boolean) {
        val cursor = CursorFilter().apply {
            this.descending = descending

            listData.value?.let { messages ->
                if (messages.isNotEmpty()) {
                    var index = position
                    if (index < 0) {
                        index = if (!descending) 0 else messages.size - 1
                    }
                    this.cursor = messages[index].id
                }
            }
        }

        val disposable = MessageRepository.loadMessages(
            messageSyncer = cache,
            candidateID = candidateId,
            pagingFilter = cursor,
            searchFilters =  filterSet,
            liveResponse =  messageStatusData,
            threadId = conversationId
        )

        // Kept so that onCleared can dispose of loads still in flight.
        disposables.add(disposable)
    }
}
