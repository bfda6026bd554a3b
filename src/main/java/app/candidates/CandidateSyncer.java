/*
 * Reconciles fetched candidates with the ObjectBox cache through a request queue, in three modes
 * that processRequest chooses from the CandidateTagRequest fields. With both a tag and items,
 * cached rows in the filtered set that equal an item lose their link to the tag and are removed;
 * then each item is linked to the tag in both directions. With items alone, cursor-limited cached
 * rows that the page no longer contains are removed and the items are put. With only an item, rows
 * sharing its id are replaced by it. The result and error handlers call
 * candidateSubject.dequeueNext.
 */
package app.candidates;

import android.util.Log;

import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.database.model.CandidateEntityInfo;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.tags.queue.CandidateTagRequest;
import app.tags.queue.RequestQueue;
import app.tags.queue.TagRequest;
import app.util.CursorFilter;

import io.objectbox.Box;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.SubscriptionBuilder;
import io.objectbox.query.QueryBuilder;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.List;

public class CandidateSyncer {
    private static Box<TrCandidate> candidateBox() {
        return MainApplication.getBoxStore().boxFor(TrCandidate.class);
    }

    private static Box<TrTag> tagBox() {
        return MainApplication.getBoxStore().boxFor(TrTag.class);
    }

    /**
     * Fed by the two enqueue methods and read by the subscription that the constructor starts.
     */
    private RequestQueue<TrCandidate> candidateSubject = new RequestQueue<>();

    public CandidateSyncer() {
        subscribeRequests();
    }

    private Disposable subscribeRequests() {
        return candidateSubject.observable.subscribeOn(Schedulers.io())
                .subscribe(this::processRequest);
    }

    private void onCandidatesError(Throwable e) {
        candidateSubject.dequeueNext();
    }

    private void onCandidatesLoaded(CandidateTagRequest request, List<TrCandidate> cachedCandidates) {
        Timber.d("Fetched " + request.items.size() + " candidates.");
        Timber.d("Found " + cachedCandidates.size() + " cached candidates.");

        // The unlinking, the removal and the relinking sit in one transaction, so they commit
        // together.
        MainApplication.getBoxStore().runInTx(() -> {
            // Remove tag from candidates
            tagBox().attach(request.tag);
            // Cached candidates leave request.tag.candidates before the add loop, so one that is
            // also in request.items is added back below.
            for (TrCandidate candidate : cachedCandidates) {
                // attach binds an object built outside the box to that box, which ObjectBox needs
                // before the object's relation lists can be changed.
                candidateBox().attach(candidate);
                candidate.tags.remove(request.tag);
                request.tag.candidates.remove(candidate);
            }

            candidateBox().remove(cachedCandidates);

            // Add tag to candidates
            for (TrCandidate candidate : request.items) {
                candidateBox().attach(candidate);

                // Each side gets a link only when its check finds none, and the tag or the
                // candidate being linked is put first.
                if (!candidate.hasTag(request.tag)) {
                    tagBox().put(request.tag);
                    candidate.tags.add(request.tag);
                }

                if (!request.tag.containsCandidate(candidate)) {
                    candidateBox().put(candidate);
                    request.tag.candidates.add(candidate);
                }
            }
        });

        candidateSubject.dequeueNext();
    }

    private void onCandidateFetchError(Throwable e) {
        candidateSubject.dequeueNext();
    }

    private void onCandidatesFetched(CandidateTagRequest request, List<TrCandidate> cached) {
        Log.d(CandidateCache.class.getName(), "Fetched " + request.items.size() + " candidates.");
        Log.d(CandidateCache.class.getName(), "Found " + cached.size() + " cached candidates.");
        // Only those the page no longer has go; the others are overwritten by the put and so
        // keep their tags, which a removal would drop.
        cached.removeIf(c -> request.items.stream().anyMatch(f -> f.getId().equals(c.getId())));

        // Example: cached ids 1, 2, 3 and page ids 2, 3, 4 leave only 1 to remove; then 2, 3 and 4
        // are put.
        MainApplication.getBoxStore().runInTx(() -> {
            candidateBox().remove(cached);
            candidateBox().put(request.items);
        });

        candidateSubject.dequeueNext();
    }

    /**
     * Matches are removed only when there are any; request.item is put either way. This method
     * is called inside runInTx, so dequeueNext runs there too.
     */
    private void onCandidateFound(List<TrCandidate> res, CandidateTagRequest request) {
        if (!res.isEmpty()) {
            candidateBox().remove(res);
        }

        candidateBox().put(request.item);

        candidateSubject.dequeueNext();
    }

    private void processRequest(TagRequest<TrCandidate> r) {
        // Only CandidateTagRequest carries a tag, so any other TagRequest returns here without a
        // query.
        if (!(r instanceof CandidateTagRequest))
            return;

        CandidateTagRequest request = (CandidateTagRequest) r;

        SubscriptionBuilder<List<TrCandidate>> query;
        DataObserver<List<TrCandidate>> consumer;
        // The order of the branches matters. A request with a tag but no items falls to the item
        // branch, and one with items but no tag takes the cursor branch.
        if (request.tag != null && request.items != null) {
            QueryBuilder<TrCandidate> builder = candidateBox().query().orderDesc(CandidateEntityInfo.idProperty);

            builder = request.requestController.applyFilters(builder);

            // This keeps only the candidates that request.items contains, as judged by TrCandidate
            // equality.
            query = builder.filter(c -> request.items.contains(c))
                .build().subscribe().single()
                .onError(this::onCandidatesError);

            consumer = cached -> onCandidatesLoaded(request, cached);

        } else if (request.items == null) {
            if (request.item != null) {
                // This lookup runs synchronously with find, unlike the subscribed queries in the
                // other branches. So the handler is called directly inside runInTx, and the method
                // returns before the shared observer line.
                List<TrCandidate> candidates = candidateBox().query().equal(CandidateEntityInfo.idProperty, request.item.getId()).build().find();

                MainApplication.getBoxStore().runInTx(() -> onCandidateFound(candidates, request));
            }
            return;
        } else {
            QueryBuilder<TrCandidate> builder = candidateBox().query().orderDesc(CandidateEntityInfo.idProperty);

            builder = request.requestController.applyFilters(builder);

            // applyCursorFilter receives the fetched items together with the filtered builder, and
            // its result narrows the cached rows handed to onCandidatesFetched.
            query = request.query.applyCursorFilter(request.items, builder)
                    .build().subscribe().single()
                    .onError(this::onCandidateFetchError);
            consumer = cached -> onCandidatesFetched(request, cached);
        }

        // Both list branches reach this line. Each single() subscription delivers its result once
        // to the chosen handler, and its onError handler calls dequeueNext on failure.
        query.observer(consumer);
    }

    /**
     * Without a tag, the request takes the cursor branch of processRequest. A null response leaves
     * both items and item unset, and processRequest then queries nothing.
     */
    public void enqueueCandidates(List<TrCandidate> response, CursorFilter cursorFilter, FilterSet requestContext) {
        CandidateTagRequest request = new CandidateTagRequest();
        request.items = response;

        request.query = cursorFilter;
        request.requestController = requestContext;

        candidateSubject.enqueue(request);
    }

    /**
     * With a tag and a list, the request takes the tag-linking branch. A null list sends it to the
     * item branch instead, where item is also unset.
     */
    public void enqueueTagCandidates(TrTag item, List<TrCandidate> response, CursorFilter cursorFilter, FilterSet requestContext) {
        CandidateTagRequest request = new CandidateTagRequest();
        request.tag = item;
        request.items = response;

        request.query = cursorFilter;
        request.requestController = requestContext;

        candidateSubject.enqueue(request);
    }
}
