/*
 * Offers static entry points for tag work. Each fetch or sync method reports code 0 through the
 * caller's LiveData and returns the Disposable from the matching TagRepository call, while
 * observeTags passes straight to TagManager.subscribeToTags.
 */
package app.sync;

import androidx.lifecycle.MutableLiveData;

import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.network.tags.TagRepository;
import com.dorvazo.android.network.tags.TagService;

import app.candidates.CandidateTagSync;
import app.candidates.TagManager;
import app.candidates.TagSyncBase;
import app.sync.model.SyncResult;
import app.util.CursorFilter;

import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscription;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class TagRequests {
    /**
     * Each fetch and sync method here posts SyncResult code 0 before it calls
     * TagRepository.
     */
    public static Disposable fetchTag(String tagName, TagService tagService, MutableLiveData<SyncResult> callback) {
        // The callback is the same LiveData that the repository receives, so any later status for
        // this call arrives through it after this code 0.
        callback.postValue(new SyncResult(0));
        return TagRepository.createTag(tagName, tagService, callback);
    }

    public static Disposable fetchTagCandidates(String tagName, TagService tagService, MutableLiveData<SyncResult> callback) {
        callback.postValue(new SyncResult(0));
        return TagRepository.deleteTag(tagName, tagService, callback);
    }

    /**
     * Passes one candidate, with the syncer, cursor and filters, to loadCandidateTags.
     */
    public static Disposable syncTagCandidates(CandidateTagSync syncer, TrCandidate candidate, CursorFilter cursorFilter, FilterSet requestContext, TagService tagService, MutableLiveData<SyncResult> callback) {
        callback.postValue(new SyncResult(0));
        return TagRepository.loadCandidateTags(syncer, candidate, cursorFilter, requestContext, tagService, callback);
    }

    /**
     * Works as above but without a candidate: loadTags gets the TagSyncBase syncer, the cursor and
     * the filters.
     */
    public static Disposable syncTagCandidatesByQuery(TagSyncBase syncer, CursorFilter cursorFilter, FilterSet requestContext, TagService tagService, MutableLiveData<SyncResult> callback) {
        callback.postValue(new SyncResult(0));
        return TagRepository.loadTags(syncer, cursorFilter, requestContext, tagService, callback);
    }

    /**
     * Returns TagManager's subscription unchanged, and cancelling it is left to the caller.
     */
    public static DataSubscription observeTags(FilterSet controller, DataObserver<List<TrTag>> observer) {
        return TagManager.subscribeToTags(controller, observer);
    }
}
