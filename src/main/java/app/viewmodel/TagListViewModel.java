/*
 * Shows tags from a subscription and syncs tag pages from the server. It is also the base of
 * CandidateTagListViewModel, which reuses its package-visible fields. reload routes stored tags to
 * postItems through observeTags. loadPage, selectItem and refresh send cursor-anchored requests
 * through TagRequests with the shared TagSyncBase. search and filter send name-based requests, and
 * every outcome goes to result.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.network.client.ServiceFactory;
import com.dorvazo.android.network.tags.TagService;

import app.sync.TagRequests;
import app.candidates.TagSyncBase;
import app.sync.model.SyncResult;
import app.util.CursorFilter;

import io.reactivex.disposables.CompositeDisposable;

public class TagListViewModel extends ListViewModel<TrTag> {

    /**
     * The next four fields are package-visible so subclasses in this package can add requests,
     * post outcomes, call the service and reuse the filter.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    MutableLiveData<SyncResult> result = new MutableLiveData<>();
    TagService service = new ServiceFactory().createTagService();
    FilterSet params;
    private TagSyncBase store;

    TagListViewModel(FilterSet params) {
        // A null filter becomes an empty FilterSet, so requests always get a non-null params.
        this.params = params == null ? new FilterSet() : params;
        store = new TagSyncBase();
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }

    /**
     * search and filter both post their outcome to the shared result LiveData.
     */
    public void search(String tagName) {
        TagRequests.fetchTag(tagName, service, result);
    }

    public void filter(String tagName) {
        TagRequests.fetchTagCandidates(tagName, service, result);
    }

    public void selectItem(int startPosition) {
        // Does nothing when the list has no value yet or the position is outside 0..size-1.
        if (startPosition >= 0 && getListData().getValue() != null && startPosition <= getListData().getValue().size() - 1) {
            loadPage(startPosition, true);
        }
    }

    public void loadPage(int startPosition, boolean descending) {
        CursorFilter cursorFilter = new CursorFilter();
        cursorFilter.descending = descending;
        if (getListData().getValue() != null && !getListData().getValue().isEmpty()) {
            // A negative position picks an edge: the first item when descending is false, the last when
            // true. With no loaded items, no cursor is set.
            if (startPosition < 0) {
                if (!descending) startPosition = 0;
                else startPosition = getListData().getValue().size() - 1;
            }
            if (getListData().getValue().get(startPosition) != null) {
                cursorFilter.cursor = getListData().getValue().get(startPosition).getId();
            }
        }
        // The disposable is kept so onCleared can cancel the request.
        disposables.add(TagRequests.syncTagCandidatesByQuery(store, cursorFilter, params, service, result));
    }

    public LiveData<SyncResult> getResult() {
        return result;
    }

    public void reload() {
        addSubscription(TagRequests.observeTags(params, this::postItems));
    }

    public void refresh() {
        // Passing -1 with descending false anchors on the first loaded tag.
        loadPage(-1, false);
    }
}
