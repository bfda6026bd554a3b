/*
 * Starts one load of the first page of conversation threads and hands the outcome to an observer
 * that posts a SyncResult and stores the threads. The paging condition and the search filters are
 * merged into one filter string for the server. Work runs on the io scheduler and results arrive
 * on the main thread.
 */
package com.dorvazo.android.network.threads

import androidx.lifecycle.MutableLiveData
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.network.client.ServiceFactory
import app.candidates.ConversationSyncer
import app.sync.model.SyncResult
import app.util.CursorFilter
import app.util.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object ConversationLoader {

    /**
     * Returns the subscription, so the caller can dispose it to drop the result if the load is no
     * longer needed.
     */
    fun loadConversations(
        syncer: ConversationSyncer?,
        pagingFilter: CursorFilter,
        searchFilters: FilterSet,
        service: ThreadService,
        liveResponse: MutableLiveData<SyncResult>
    ): Disposable {

        val customerId = Utils.getCustomerId()
        val currentInbox = Utils.getCurrentInbox()

        // The merged condition is only what gets sent, while the observers receive pagingFilter
        // and searchFilters as passed in.
        val conditionFilter = pagingFilter.buildCondition()
        conditionFilter.addAllFilters(searchFilters)

        // Without a known inbox the session is refreshed first, then the threads are loaded
        return if (currentInbox.userName != "" && currentInbox.accountType != "") {
            // Fixed arguments: sorted by "-time", page "1", 40 per page, the same values
            // InboxSyncFunction sends.
            service.getThreads(
                currentInbox.userName,
                currentInbox.accountType,
                conditionFilter.toString(),
                "-time",
                "1",
                "40",
                customerId
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ConversationsObserver(liveResponse, syncer, pagingFilter, searchFilters, liveResponse))
        } else {
            // getTokenInfo runs first, and InboxSyncFunction stores its session before issuing the
            // threads request, so both calls share one subscription and one observer.
            ServiceFactory().createUserService().getTokenInfo("true")
                .flatMap(InboxSyncFunction(service, conditionFilter, customerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    TokenConversationsObserver(
                        liveResponse,
                        syncer,
                        pagingFilter,
                        searchFilters,
                        liveResponse
                    )
                )
        }
    }
}
