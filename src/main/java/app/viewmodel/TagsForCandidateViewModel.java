/*
 * Shows the tags linked to one candidate. loadTags subscribes the list to a local tag query,
 * filtered in Java to tags whose candidates relation contains that candidate. loadPage syncs the
 * candidate's tag pages from the server through CandidateTagSync and posts outcomes to result.
 * Paging reads its anchor through getItem, which returns null past the end of the list instead of
 * throwing. Requests still pending are disposed in onCleared.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvazo.android.database.model.TagInfo;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.network.client.ServiceFactory;
import com.dorvazo.android.network.tags.TagService;
import com.dorvazo.android.views.activity.MainApplication;

import app.sync.TagRequests;
import app.candidates.CandidateTagSync;
import app.sync.model.SyncResult;
import app.util.CursorFilter;

import io.objectbox.query.QueryBuilder;
import io.reactivex.disposables.CompositeDisposable;

public class TagsForCandidateViewModel extends ListViewModel<TrTag> {

    private CompositeDisposable disposables = new CompositeDisposable();
    private MutableLiveData<SyncResult> result = new MutableLiveData<>();
    private TagService service = new ServiceFactory().createTagService();
    private CandidateTagSync tagSync;
    private FilterSet params;
    private TrCandidate candidate;

    public TagsForCandidateViewModel(FilterSet params, TrCandidate candidate) {
        // A null filter becomes an empty FilterSet, so loadTags and loadPage can use params
        // directly.
        this.params = params == null ? new FilterSet() : params;
        this.candidate = candidate;
        tagSync = new CandidateTagSync(candidate);
    }

    /**
     * Used as the in-memory query filter: true when any candidate linked to the tag equals this
     * model's candidate.
     */
    private boolean hasMatchingCandidate(TrTag tag) {
        return tag.candidates.hasA(tagCandidate -> matchesCandidate(tagCandidate));
    }

    private boolean matchesCandidate(TrCandidate tagCandidate) {
        // Compares with TrCandidate.equals, called on the linked candidate.
        return tagCandidate.equals(candidate);
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }

    public void selectItem(int startPosition) {
        // Does nothing for a negative position, a list with no value yet, or a position at or past
        // its size.
        if (startPosition >= 0) {
            if (getListData().getValue() != null) {
                if (startPosition <= getListData().getValue().size() - 1) {
                    loadPage(startPosition, true);
                }
            }
        }
    }

    public void loadPage(int startPosition, boolean descending) {
        CursorFilter cursorFilter = new CursorFilter();
        cursorFilter.descending = descending;
        if (getListData().getValue() != null && !getListData().getValue().isEmpty()) {
            if (startPosition < 0) {
                if (!descending) startPosition = 0;
                else startPosition = getListData().getValue().size() - 1;
            }
            // A position past the end makes getItem return null, which leaves the cursor unset.
            if (this.getItem(startPosition) != null) {
                cursorFilter.cursor = this.getItem(startPosition).getId();
            }
        }
        disposables.add(TagRequests.syncTagCandidates(tagSync, candidate, cursorFilter, params, service, result));
    }

    /**
     * Returns the loaded tag at a position, or null when no list is loaded or the position is at
     * or past its size. Callers pass non-negative positions, since only the upper bound is
     * checked.
     */
    public TrTag getItem(int startPosition) {
        if (getListData().getValue() != null) {
            if (getListData().getValue().size() > startPosition) {
                return getListData().getValue().get(startPosition);
            }
        }
        return null;
    }

    public LiveData<SyncResult> getResult() {
        return result;
    }

    public void loadTags() {
        // The filter runs in Java on the rows the database returns, and the results are ordered by
        // descending id.
        QueryBuilder<TrTag> builder = MainApplication.getBoxStore().boxFor(TrTag.class).query()
                .filter(this::hasMatchingCandidate)
                .orderDesc(TagInfo.id);
        // params add their conditions to the builder before it is built. Emissions arrive on the
        // main thread and go to postItems, and the base class keeps the subscription.
        addSubscription(params.applyFilters(builder).build().subscribe().on(io.objectbox.android.AndroidScheduler.mainThread()).observer(this::postItems));
    }

    public void refresh() {
        // Passing -1 with descending false anchors on the first loaded item.
        loadPage(-1, false);
    }
}
