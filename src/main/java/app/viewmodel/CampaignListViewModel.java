/*
 * Shows campaigns from a subscription and pages more campaigns from the server, anchored on items
 * already loaded. loadCampaigns routes each emitted campaign list to postItems. loadItem,
 * selectItem and refresh send cursor-based sync requests through CampaignRequests with the shared
 * CampaignSyncer, and each outcome lands in result. loadCampaign fetches one campaign by name
 * parts through a separately built client. Requests still pending are disposed in onCleared.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.sync.CampaignRequests;
import app.candidates.CampaignSyncer;
import app.sync.model.SyncResult;
import app.util.CursorFilter;

import com.dorvazo.android.database.model.NameParts;
import com.dorvazo.android.database.model.TrCampaign;
import com.dorvazo.android.network.campaigns.CampaignApi;
import com.dorvazo.android.network.client.ClientFactory;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.network.client.ServiceFactory;
import com.google.gson.GsonBuilder;

import io.reactivex.disposables.CompositeDisposable;

public class CampaignListViewModel extends ListViewModel<TrCampaign> {

    /**
     * Collects paging requests so onCleared can cancel any still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Receives the outcome of both single-campaign and paging requests, so observers see only the
     * latest, whichever request produced it.
     */
    private MutableLiveData<SyncResult> result = new MutableLiveData<>();
    /**
     * Used by paging requests; loadCampaign builds its own client instead.
     */
    public CampaignApi service = ClientFactory
            .createRetrofit()
            .create(CampaignApi.class);
    private FilterSet params;
    private CampaignSyncer campaignSyncer;

    public CampaignListViewModel(FilterSet params) {
        // A null filter becomes an empty FilterSet, so later requests always get a non-null
        // params.
        this.params = params == null ? new FilterSet() : params;
        campaignSyncer = new CampaignSyncer();
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }

    public void loadCampaign(NameParts parts) {
        // Builds a client from ServiceFactory with a plain GsonBuilder and posts the outcome to
        // the same result LiveData as paging.
        CampaignRequests.fetchCampaign(parts, new ServiceFactory().createRetrofit(new GsonBuilder()).create(CampaignApi.class), result);
    }

    public void selectItem(int startPosition) {
        // Expects the list LiveData to hold a value. Positions outside 0..size-1 are ignored, and
        // a valid one pages in descending order from that item.
        if (startPosition >= 0 && startPosition <= getListData().getValue().size() - 1) {
            loadItem(startPosition, true);
        }
    }

    public void loadItem(int startPosition, boolean descending) {
        CursorFilter cursorFilter = new CursorFilter();
        cursorFilter.descending = descending;
        if (getListData().getValue() != null && !getListData().getValue().isEmpty()) {
            // A negative position picks an edge of the list: the first item when descending is false, the
            // last when true. With no loaded items, no cursor is set.
            if (startPosition < 0) {
                if (!descending) startPosition = 0;
                else startPosition = getListData().getValue().size() - 1;
            }
            if (getListData().getValue().get(startPosition) != null) {
                // The cursor is the anchor item's id. For example, with 5 loaded items,
                // startPosition -1 and descending true, the anchor is index 4.
                cursorFilter.cursor = getListData().getValue().get(startPosition).getId();
            }
        }

        // The request's disposable is kept so onCleared can cancel it.
        disposables.add(CampaignRequests.fetchCampaignsForSync(campaignSyncer, cursorFilter, params, service, result));
    }

    public LiveData<SyncResult> getResult() {
        return result;
    }

    public void loadCampaigns() {
        // Hands the subscription to the base class and pushes every emitted list into the
        // displayed list through postItems.
        addSubscription(CampaignRequests.observeCampaigns(params, this::postItems));
    }

    public void refresh() {
        // Passing -1 with descending false anchors the request on the first loaded item.
        loadItem(-1, false);
    }
}
