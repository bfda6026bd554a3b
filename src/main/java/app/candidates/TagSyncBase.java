/*
 * Serializes tag sync requests. enqueueRequest packs a list, a cursor filter and a controller into
 * a TagRequest and queues it, and the subscription made in the constructor receives each request
 * on the io scheduler. For each one, the cached tags picked by the controller and cursor filter
 * are replaced by the request's items in one transaction. dequeueNext then lets the queue emit the
 * next request, and it also runs after a query error.
 */
package app.candidates;

import android.util.Log;

import com.dorvazo.android.database.model.TagInfo;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.tags.queue.RequestQueue;
import app.tags.queue.TagRequest;
import app.util.CursorFilter;

import io.objectbox.query.QueryBuilder;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TagSyncBase {
    /**
     * Package-private so a subclass can put in its own queue.
     */
    RequestQueue<TrTag> queue;

    public TagSyncBase() {
        // The queue must exist before subscribeToRequests reads its observable.
        queue = new RequestQueue<>();
        subscribeToRequests();
    }

    private static io.objectbox.Box<TrTag> tagBox() {
        return MainApplication.getBoxStore().boxFor(TrTag.class);
    }

    private Disposable subscribeToRequests() {
        return queue.observable
                .subscribeOn(Schedulers.io())
                .subscribe(request -> queryAndFetch(request));
    }

    /**
     * Moving on after a failed query keeps the queue from stalling on that request.
     */
    private void onError(Throwable throwable) {
        queue.dequeueNext();
    }

    private void saveFetchedTags(TagRequest<TrTag> request, List<TrTag> currentTags) {
        Log.d(TagSyncBase.class.getName(), "Fetched " + request.items.size() + " tags.");
        Log.d(TagSyncBase.class.getName(), "Found " + currentTags.size() + " cached tags.");
        MainApplication.getBoxStore().runInTx( () -> {
            tagBox().remove(currentTags);
            tagBox().put(request.items);
        });
        // Called after the transaction, so the next request queries a store that already holds
        // these writes.
        queue.dequeueNext();
    }

    private void queryAndFetch(TagRequest<TrTag> request) {
        QueryBuilder<TrTag> tagQuery = tagBox().query().orderDesc(TagInfo.id);

        QueryBuilder<TrTag> filteredQuery = request.requestController.applyFilters(tagQuery);

        // The cursor filter narrows the controller's query to the cached tags this request's items
        // replace; single() delivers one result and ends the subscription.
        request.query.applyCursorFilter(request.items, filteredQuery)
                .build().subscribe().single()
                .onError(this::onError)
                .observer(cachedTags -> saveFetchedTags(request, cachedTags));
    }

    /**
     * Per TagRequest, items, query and controller must all be set. tags is kept by reference, so
     * later changes by the caller are seen.
     */
    public void enqueueRequest(List<TrTag> tags, CursorFilter query, FilterSet controller) {
        TagRequest<TrTag> request = new TagRequest<>();
        request.items = tags;
        request.query = query;
        request.requestController = controller;
        queue.enqueue(request);
    }
}
