/*
 * Receives the threads response of the direct load path in ConversationLoader. On success it posts
 * SyncResult(1) and passes the threads, with the paging and search filters, to the syncer or the
 * store. On failure ApiObserver handles the error first, then SyncResult(2) is posted.
 */
package com.dorvazo.android.network.threads

import androidx.lifecycle.MutableLiveData
import com.dorvazo.android.network.client.ApiObserver
import com.dorvazo.android.network.client.FilterSet
import app.candidates.ConversationStore
import app.candidates.ConversationSyncer
import app.sync.model.SyncResult
import app.util.CursorFilter

class ConversationsObserver(
    private val resultLiveData: MutableLiveData<SyncResult>,
    private val syncer: ConversationSyncer?,
    private val pagingFilter: CursorFilter,
    private val searchFilters: FilterSet,
    liveResponse: MutableLiveData<SyncResult>
) : ApiObserver<ThreadsResponse>(liveResponse) {

    override fun onSuccess(conversationsResponse: ThreadsResponse) {
        // postValue allows posting from any thread, and the result is posted before the threads
        // are queued or stored.
        resultLiveData.postValue(SyncResult(1))
        val conversations = conversationsResponse.threads
        // ConversationStore is reached when syncer is null.
        syncer?.enqueueConversations(
            conversations,
            pagingFilter,
            searchFilters
        ) ?: ConversationStore.syncConversations(conversations, pagingFilter, searchFilters)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        resultLiveData.postValue(SyncResult(2))
    }
}
