/*
 * Lists the tags marked on one candidate, fetching them from the server page by page and
 * accumulating them in memory. It reuses TagListViewModel's disposables, result, service and
 * params, but overrides loadPage with a candidate-specific request. reload does nothing here, so
 * no local tag subscription feeds the list.
 */
package app.viewmodel;

import app.sync.model.SyncResult;
import app.util.CursorFilter;
import app.util.Utils;

import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.client.ApiObserver;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.network.tags.TagsResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CandidateTagListViewModel extends TagListViewModel {

    private TrCandidate candidate;
    /**
     * Accumulates every tag received during this model's life; nothing in this class clears it.
     */
    private List<TrTag> tags = new ArrayList<>();

    /**
     * Package-private, so it is created through CandidateViewModelFactory in the same package.
     */
    CandidateTagListViewModel(FilterSet params, TrCandidate candidate) {
        super(params);
        this.candidate = candidate;
    }

    @Override
    public void loadPage(int startPosition, boolean descending) {
        CursorFilter cursorFilter = new CursorFilter();
        cursorFilter.descending = descending;
        // With no loaded items, no cursor is set. A negative position picks the first item when
        // descending is false, the last when true.
        if (getListData().getValue() != null && !getListData().getValue().isEmpty()) {
            if (startPosition < 0) {
                if (!descending) startPosition = 0;
                else startPosition = getListData().getValue().size() - 1;
            }
            if (getListData().getValue().get(startPosition) != null) {
                cursorFilter.cursor = getListData().getValue().get(startPosition).getId();
            }
        }
        String customerId = Utils.getCustomerId();

        FilterSet filterSet = cursorFilter.buildCondition();
        filterSet.addAllFilters(params);
        // Requests up to 40 of the candidate's tags ordered by descending id, filtered by the
        // cursor condition plus the inherited params. The network call runs on the io scheduler
        // and the callback on the main thread.
        Disposable disposable = service
                .getMarkedCandidateTags(candidate.getId(), filterSet.toString(), "40", "-id", customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<TagsResponse>(result) {
                    @Override
                    public void onSuccess(TagsResponse response) {
                        result.postValue(new SyncResult(1));
                        for (TrTag tag : response.tags) {
                            // Skips tags already held, compared with equals, so overlapping pages
                            // add no duplicates; new tags are appended in arrival order.
                            if (!tags.contains(tag)) tags.add(tag);
                        }
                        // Posts the whole accumulated list, not just this page.
                        postItems(tags);
                    }
                });
        disposables.add(disposable);
    }

    @Override
    public void reload() {
    }
}
