/*
 * Queues conversation syncing, as a counterpart to ConversationStore's sync. enqueueConversations
 * wraps a fetched page, with its CursorFilter and FilterSet, in a TagRequest, and the subscription
 * started in the constructor handles each request on the io scheduler. processRequest can narrow
 * cached rows by the filters and a timeId cursor range, and then onConversationsLoaded replaces
 * them with the page. Otherwise it looks up rows with the single item's id for
 * onConversationFound. Each result or error handler finishes with conversationSubject.dequeueNext.
 */
package app.candidates;

import android.util.Log;

import com.dorvazo.android.database.model.TrConversation;
import com.dorvazo.android.database.model.ConversationProperties;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.tags.queue.RequestQueue;
import app.tags.queue.TagRequest;
import app.util.CursorFilter;

import io.objectbox.Box;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.SubscriptionBuilder;
import io.objectbox.query.QueryBuilder;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConversationSyncer {
    private static Box<TrConversation> conversationBox() {
        return MainApplication.getBoxStore().boxFor(TrConversation.class);
    }

    /**
     * processRequest receives each request that enqueue puts here.
     */
    private RequestQueue<TrConversation> conversationSubject = new RequestQueue<>();

    public ConversationSyncer() {
        subscribeRequests();
    }

    private Disposable subscribeRequests() {
        return conversationSubject.observable.subscribeOn(Schedulers.io())
                .subscribe(this::processRequest);
    }

    /**
     * This method and onConversationFetchError only call dequeueNext, so a failed query leaves the
     * cache as it was and still moves the queue on.
     */
    private void onConversationError(Throwable e) {
        conversationSubject.dequeueNext();
    }

    /**
     * Cached rows are removed, then request.items are put, in one runInTx block, before dequeueNext.
     */
    private void onConversationsLoaded(TagRequest<TrConversation> request, List<TrConversation> cached) {
        Log.d(ConversationSyncer.class.getName(), "Fetched " + request.items.size() + " conversations.");
        Log.d(ConversationSyncer.class.getName(), "Found " + cached.size() + " cached conversations.");

        MainApplication.getBoxStore().runInTx(() -> {
            conversationBox().remove(cached);
            conversationBox().put(request.items);
        });

        conversationSubject.dequeueNext();
    }

    private void onConversationFetchError(Throwable th) {
        conversationSubject.dequeueNext();
    }

    /**
     * Rows matching request.item's id are removed before request.item is put; dequeueNext runs after
     * the runInTx block.
     */
    private void onConversationFound(TagRequest<TrConversation> request, List<TrConversation> res) {
        MainApplication.getBoxStore().runInTx(() -> {
            conversationBox().remove(res);
            conversationBox().put(request.item);
        });

        conversationSubject.dequeueNext();
    }

    /**
     * A list takes priority over item: with items set, item is ignored, and with neither set,
     * nothing is queried.
     */
    private void processRequest(TagRequest<TrConversation> request) {
        SubscriptionBuilder<List<TrConversation>> queryBase;
        DataObserver<List<TrConversation>> consumer;
        if (request.items != null) {
            QueryBuilder<TrConversation> query = conversationBox().query().orderDesc(ConversationProperties.timeId);

            // The FilterSet filters are added before the cursor range, and both narrow only what
            // is removed; every item in the page is put regardless.
            query = request.requestController.applyFilters(query);

            // Apply paging
            query = applyPaging(request.items, query, request.query);

            queryBase = query
                    .build().subscribe().single()
                    .onError(this::onConversationError);
            consumer = cached -> onConversationsLoaded(request, cached);
        } else if (request.item != null) {
            // Rows are matched by ConversationProperties.id, so a row is replaced even when its
            // timeId or other fields have changed.
            queryBase = conversationBox().query().equal(ConversationProperties.id, request.item.getId())
                    .build()
                    .subscribe().single()
                    .onError(this::onConversationFetchError);
            consumer = conversations -> onConversationFound(request, conversations);
        } else {
            return;
        }

        queryBase.observer(consumer);
    }

    /**
     * Uses the same timeId range logic as ConversationStore.applyPaging, written with an early
     * return for a null or empty cursor.
     */
    private QueryBuilder<TrConversation> applyPaging(List<TrConversation> response, QueryBuilder<TrConversation> query, CursorFilter cursorFilter) {
        if (cursorFilter.cursor == null || cursorFilter.cursor.equals(""))
            return query;

        // Exactly 40 entries also close the range at the last entry's timeId. For example,
        // descending with cursor "m" and last "d" matches timeIds from d through m inclusive,
        // while 39 entries match everything at or below "m".
        if (response.size() == 40) {
            String last = response.get(response.size() - 1).getTimeId();
            query.filter(!cursorFilter.descending ?
                    c -> c.getTimeId().compareTo(cursorFilter.cursor) >= 0
                            && c.getTimeId().compareTo(last) <= 0 :
                    c -> c.getTimeId().compareTo(cursorFilter.cursor) <= 0
                            && c.getTimeId().compareTo(last) >= 0);
        } else {
            query.filter(!cursorFilter.descending ?
                    c -> c.getTimeId().compareTo(cursorFilter.cursor) >= 0 :
                    c -> c.getTimeId().compareTo(cursorFilter.cursor) <= 0);
        }

        return query;
    }

    /**
     * The paginator argument becomes requestController, and processRequest calls its applyFilters.
     */
    public void enqueueConversations(List<TrConversation> response, CursorFilter cursorFilter, FilterSet paginator) {
        TagRequest<TrConversation> request = new TagRequest<>();
        request.items = response;

        request.query = cursorFilter;
        request.requestController = paginator;

        conversationSubject.enqueue(request);
    }
}
