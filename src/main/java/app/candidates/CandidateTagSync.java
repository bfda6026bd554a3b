/*
 * Links fetched tags to one candidate through its own request queue, handling each queued request
 * in turn on the io scheduler. A request's fetched tags are matched against the stored ones, the
 * candidate is unlinked from the stored matches and relinked to the fetched tags, and both sides
 * are written in one transaction. The queue hands out the next request only after dequeueNext,
 * which runs after the write or after a query error.
 */
package app.candidates;

import android.util.Log;

import com.dorvazo.android.database.model.TagInfo;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.views.activity.MainApplication;

import app.tags.queue.RequestQueue;
import app.tags.queue.TagRequest;

import io.objectbox.query.QueryBuilder;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CandidateTagSync extends TagSyncBase {
    private boolean overwrite = false;
    /**
     * The candidate whose tag links every request on this queue rewrites; all requests share it
     * and applyTagChanges changes it in place.
     */
    private TrCandidate candidate;

    public CandidateTagSync(TrCandidate candidate) {
        super();
        this.candidate = candidate;
        // A queue of its own: the one the base class subscribed to would save the tags unlinked.
        queue = new RequestQueue<>();
        subscribeToRequests();
    }

    private static io.objectbox.Box<TrTag> tagBox() {
        return MainApplication.getBoxStore().boxFor(TrTag.class);
    }

    private static io.objectbox.Box<TrCandidate> candidateBox() {
        return MainApplication.getBoxStore().boxFor(TrCandidate.class);
    }

    private Disposable subscribeToRequests() {
        return queue.observable
                .subscribeOn(Schedulers.io())
                .subscribe(request -> queryAndFetch(request));
    }

    /**
     * Releasing the queue on failure keeps a failed query from holding back the requests waiting
     * behind it.
     */
    private void onError(Throwable throwable) {
        queue.dequeueNext();
    }

    /**
     * Unlinking comes first so a tag that is both stored and fetched ends up linked once. For
     * stored [A, B] and fetched [B, C], the first loop drops A and B, the second adds B and C, and
     * A stays unlinked.
     */
    private void applyTagChanges(List<TrTag> currentTags, TagRequest<TrTag> request) {

        for (TrTag obj : currentTags) {
            obj.candidates.remove(candidate);
            candidate.tags.remove(obj);
        }

        for (TrTag tag : request.items) {
            // A fetched tag must be attached before its candidates can be read.
            tagBox().attach(tag);
            // With overwrite false this reduces to adding the link when it is missing; with it
            // true, a tag is linked only when isBelongsToCandidate() also holds. The test below
            // does the same from the candidate's side.
            if (! overwrite && ! tag.containsCandidate(candidate) || overwrite && tag.isBelongsToCandidate() && ! tag.containsCandidate(candidate)) {
                tag.candidates.add(candidate);
            }

            if (!overwrite && !candidate.hasTag(tag) || overwrite && tag.isBelongsToCandidate() && !candidate.hasTag(tag)) {
                candidate.tags.add(tag);
            }
        }

        Log.d(CandidateTagSync.class.getName(), "Fetched " + request.items.size() + " tags for member: " + candidate.getId());
        Log.d(CandidateTagSync.class.getName(), "Found " + currentTags.size() + " cached tags for member: " + candidate.getId());

        // Both ends of the relation are put so the change is stored from either side.
        tagBox().put(request.items);
        candidateBox().put(candidate);

    }

    private void saveFetchedTags(TagRequest<TrTag> request, List<TrTag> currentTags) {
        // runInTx returns after the transaction finishes, so the next request starts only once
        // these writes are done.
        MainApplication.getBoxStore().runInTx( () -> applyTagChanges(currentTags, request));
        queue.dequeueNext();
    }

    private void queryAndFetch(TagRequest<TrTag> request) {
        if(candidate != null) {
            QueryBuilder<TrTag> tagQuery = tagBox().query().orderDesc(TagInfo.id);

            // Unlike the base class, there is no cursor range. Matching is limited to stored tags
            // equal to one in request.items.
            request.requestController.applyFilters(tagQuery)
                    .filter(request.items::contains)
                    .build().subscribe().single()
                    .onError(this::onError)
                    .observer(cachedTags -> saveFetchedTags(request, cachedTags));
        }
    }
}
