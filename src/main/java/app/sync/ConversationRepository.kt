/*
 * Handles conversation syncing and read state. fetchConversations posts SyncResult(0) and lets
 * ConversationLoader page conversations from the ThreadService. markConversationsRead queries
 * stored conversations by candidate id and passes them once to ConversationReadObserver.
 * observeConversations hands live queries to ConversationStore.
 */
package app.sync

import androidx.lifecycle.MutableLiveData
import app.candidates.ConversationStore
import app.candidates.ConversationSyncer
import app.sync.model.SyncResult
import app.util.CursorFilter
import com.dorvazo.android.database.model.ConversationProperties
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.network.threads.ConversationLoader
import com.dorvazo.android.network.threads.ThreadService
import com.dorvazo.android.views.activity.MainApplication
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.DataSubscription
import io.reactivex.disposables.Disposable

object ConversationRepository {

    @JvmStatic
    fun fetchConversations(syncer: ConversationSyncer?, pagingFilter: CursorFilter, searchFilters: FilterSet, service: ThreadService, liveResponse: MutableLiveData<SyncResult>): Disposable {
        liveResponse.postValue(SyncResult(0))
        return ConversationLoader.loadConversations(syncer, pagingFilter, searchFilters, service, liveResponse)
    }

    fun markConversationsRead(candidateId: String) {
        // The query below uses single(), so the observer runs once for the current rows, and later
        // changes do not trigger it again.
        val conversationCache = MainApplication.getBoxStore().boxFor(TrConversation::class.java)
        // The result goes to ConversationReadObserver, which marks each of the conversations
        // read.
        conversationCache.query().apply { equal(ConversationProperties.candId, candidateId) }.build().subscribe().single().observer(ConversationReadObserver)
    }

    @JvmStatic
    fun observeConversations(filters: FilterSet?, observer: DataObserver<List<TrConversation>>?): DataSubscription {
        return ConversationStore.observeConversations(filters, observer)
    }

}
