/*
 * Searches candidates by name both in the local object store and on the server, and displays the
 * local results. loadAll builds an id-descending query matching first or last name and subscribes
 * the list to it. search rebinds that query's parameters to the new text and republishes it, and
 * also fetches a matching page from the server. Each fetched page replaces the cached candidates
 * its cursor query selects, so the local query re-emits. loadAll must run before search, because
 * applyQuery works on the query that loadAll builds.
 */
package app.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvazo.android.database.model.CandidateEntityInfo;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.network.candidate.CandidateApi;
import com.dorvazo.android.network.candidate.CandidateListResponse;
import com.dorvazo.android.network.client.ApiObserver;
import com.dorvazo.android.network.client.BoxedEntity;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.network.client.ServiceFactory;
import com.dorvazo.android.views.activity.MainApplication;

import app.sync.model.SyncResult;
import app.util.CursorFilter;
import app.util.Utils;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CandidateSearchViewModel extends ListViewModel<TrCandidate> {

    /**
     * Built by loadAll and reused by applyQuery; it is null until loadAll runs.
     */
    private Query<TrCandidate> query;
    /**
     * Last text given to search. loadPage sends it with every later page request, so paging stays
     * within the current search.
     */
    private String searchText = "";

    private CompositeDisposable disposables = new CompositeDisposable();
    private MutableLiveData<SyncResult> result = new MutableLiveData<>();
    private CandidateApi service = new ServiceFactory().createCandidateService();

    /**
     * Requests up to 40 active candidates ordered by descending id, filtered by the cursor
     * condition plus a fullName Like filter on the search text. The network call runs on the io
     * scheduler and the callback on the main thread. On success it posts SyncResult(1) and then
     * caches the page; the other callbacks come from ApiObserver, which also receives result.
     */
    private static Disposable fetchPage(CursorFilter cursorFilter, String searchText, CandidateApi api, MutableLiveData<SyncResult> result) {
        String customerId = Utils.getCustomerId();
        // Starts from the cursor condition and merges the name filter into the same set.
        FilterSet filterSet = cursorFilter.buildCondition();
        filterSet.addAllFilters(buildNameFilter(searchText));
        return api
                .getCandidatesByCursor("active", null, filterSet.toString(), "40", "-id", customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<CandidateListResponse>(result) {
                    @Override
                    public void onSuccess(CandidateListResponse response) {
                        result.postValue(new SyncResult(1));
                        cacheCandidates(response.candidates, cursorFilter, searchText);
                    }
                });
    }

    /**
     * Builds one Like filter: fieldName carries the field name fullName and value carries the search
     * text.
     */
    private static FilterSet buildNameFilter(String searchText) {
        FilterSet filterSet = new FilterSet();
        BoxedEntity boxedEntity = new BoxedEntity<>();
        boxedEntity.fieldName = "fullName";
        boxedEntity.type = "Like";
        boxedEntity.value = searchText;
        filterSet.addFilter(boxedEntity);
        return filterSet;
    }

    private static Box<TrCandidate> candidateBox() {
        // Resolves the candidate box from the application-wide store on each call.
        return MainApplication.getBoxStore().boxFor(TrCandidate.class);
    }

    /**
     * Swaps cached candidates for a fetched page. The builder selects stored candidates whose
     * first or last name contains the search text, in descending id order. It then passes through
     * cursorFilter.applyCursorFilter together with the fetched list, and everything that query
     * returns is removed before the fetched candidates are put. Stored candidates the query
     * matches but the response lacks are therefore dropped.
     */
    private static void cacheCandidates(List<TrCandidate> candidates, CursorFilter cursorFilter, String searchText) {
        QueryBuilder<TrCandidate> builder = candidateBox()
                .query()
                .orderDesc(CandidateEntityInfo.idProperty)
                .contains(CandidateEntityInfo.firstNameProperty, searchText).or()
                .contains(CandidateEntityInfo.lastNameProperty, searchText);
        cursorFilter.applyCursorFilter(candidates, builder)
                .build()
                .subscribe()
                .single()
                .observer(cachedCandidates -> {
                    Log.d(CandidateSearchViewModel.class.getName(), "Fetched " + candidates.size() + " candidates.");
                    Log.d(CandidateSearchViewModel.class.getName(), "Found " + cachedCandidates.size() + " cached candidates.");
                    // Removing and putting in one transaction lets query observers see the swap as
                    // a single committed change.
                    MainApplication.getBoxStore().runInTx(() -> {
                        candidateBox().remove(cachedCandidates);
                        candidateBox().put(candidates);
                    });
                });
    }

    /**
     * Rebinds both name conditions to the new text. publish() then pushes fresh results to the
     * query's subscribers, including the list subscribed in loadAll.
     */
    private void applyQuery(String searchText) {
        query = query
                .setParameter(CandidateEntityInfo.firstNameProperty, searchText);
        query = query
                .setParameter(CandidateEntityInfo.lastNameProperty, searchText);
        query.publish();
    }

    /**
     * Anchors on the first loaded candidate and pages ascending; with an empty list, the request
     * carries no cursor.
     */
    public void refresh() {
        loadPage(-1, false);
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }

    public void selectItem(int startPosition) {
        // Expects the list LiveData to hold a value. Positions outside 0..size-1 are ignored, and
        // a valid one pages descending from that item.
        if (startPosition >= 0 && startPosition <= getListData().getValue().size() - 1) {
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
        // Sends the stored searchText so pages stay within the current search; the disposable is
        // kept for onCleared.
        disposables.add(fetchPage(cursorFilter, searchText, service, result));
    }

    public LiveData<SyncResult> getResult() {
        return result;
    }

    public void loadAll() {
        // The two contains conditions are the parameters that applyQuery later rebinds to the
        // search text.
        query = MainApplication.getBoxStore()
                .boxFor(TrCandidate.class)
                .query()
                .orderDesc(CandidateEntityInfo.idProperty)
                .contains(CandidateEntityInfo.firstNameProperty, "").or()
                .contains(CandidateEntityInfo.lastNameProperty, "").build();
        // Results are delivered on the main thread and go to postItems; the base class keeps the
        // subscription.
        addSubscription(query.subscribe().on(io.objectbox.android.AndroidScheduler.mainThread()).observer(this::postItems));
    }

    public void search(String searchText) {
        this.searchText = searchText;
        // Rebinding runs asynchronously in a store transaction with no completion callback. The
        // server fetch below starts without waiting for it.
        MainApplication.getBoxStore().runInTxAsync(() -> {
            applyQuery(searchText);
        }, null);
        // The new CursorFilter gets no cursor, so this first request for the search is not
        // anchored on any loaded candidate.
        disposables.add(fetchPage(new CursorFilter(), searchText, service, result));
    }
}
