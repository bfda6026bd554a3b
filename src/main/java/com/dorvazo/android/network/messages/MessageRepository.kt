/*
 * Fetches message pages for a candidate and sends single messages through one MessagesApi built by
 * ServiceFactory. Each request posts SyncResult(0) to the caller's LiveData when it starts and
 * SyncResult(1) when it succeeds. Requests run on the io scheduler and results are handled on the
 * main thread. Fetched pages go to the caller's MessageSyncer when one is given, else to the
 * repository's own MessageCache, and a returned thread is handed to
 * ConversationStore.removeConversation.
 */
package com.dorvazo.android.network.messages

import androidx.lifecycle.MutableLiveData
import app.candidates.ConversationStore
import app.candidates.MessageCache
import app.candidates.MessageSyncer
import app.sync.model.SyncResult
import app.util.CursorFilter
import app.util.SessionPrefs
import app.util.Utils
import com.dorvazo.android.network.client.ApiObserver
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.network.client.ServiceFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object MessageRepository {
    private val messageService: MessagesApi = ServiceFactory().createMessageService()
    private val messageCache: MessageCache = MessageCache()

    fun loadMessages(messageSyncer: MessageSyncer?, candidateID: String, pagingFilter: CursorFilter, searchFilters: FilterSet, liveResponse: MutableLiveData<SyncResult>, threadId: String?): Disposable {
        liveResponse.postValue(SyncResult(0))

        val accountId = Utils.getCustomerId()

        // Paging and search filters are merged into one condition, which is sent below as its
        // string form.
        val filters = pagingFilter.buildCondition()

        filters.addAllFilters(searchFilters)

        // With a threadId, the conversation must already be in ConversationStore, or
        // requireNotNull throws IllegalArgumentException. A null threadId leaves the conversation
        // and its userName null.
        val conversation = threadId?.let { requireNotNull(ConversationStore.findConversation(it)) }
        var otherTeam = false

        conversation?.let {
            // otherTeam is true when the thread belongs to a user name other than the logged-in
            // one.
            otherTeam = SessionPrefs.getLoginResponse().userName != it.userName
        }

        return messageService.getMessagesForCandidate(candidateID, null, null, "$filters", null, threadId, accountId, conversation?.userName, otherTeam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : ApiObserver<MessagesRelatedResponse>(liveResponse) {
            override fun onSuccess(response: MessagesRelatedResponse) {
                liveResponse.postValue(SyncResult(1))
                if (messageSyncer != null) {
                    messageSyncer.enqueueMessages(response.messages, pagingFilter, searchFilters)
                } else {
                    messageCache.cacheMessagePage(response.messages, pagingFilter, searchFilters)
                }

                val conversation = response.thread
                conversation?.let {
                    // Flags from the response win, and when the response omits them the values
                    // saved in SessionPrefs are used.
                    it.whatsAppEnabled = response.whatsAppEnabled ?: SessionPrefs.whatsAppEnabled
                    it.smsDisabled = response.smsDisabled ?: SessionPrefs.smsDisabled
                    ConversationStore.removeConversation(it)
                }
            }
        })
    }

    fun sendMessage(candidateID: String, messageText: String, liveResponse: MutableLiveData<SyncResult>): Disposable {
        liveResponse.postValue(SyncResult(0))

        return messageService.sendSingleMessage(Utils.getCustomerId(), null, candidateID, messageText)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiObserver<MessageResponse>(liveResponse) {
                    override fun onSuccess(messageResponse: MessageResponse) {
                        liveResponse.postValue(SyncResult(1))
                        // A response without a message still posts SyncResult(1) but caches
                        // nothing.
                        messageResponse.message?.let { messageCache.saveMessage(it) }
                    }
                })
    }
}
