/*
 * Provides thin entry points: each method either posts a SyncResult with code 0 to the caller's
 * LiveData and hands the work to CampaignRepository, or hands observation to CampaignStore.
 */
package app.sync;

import androidx.lifecycle.MutableLiveData;

import com.dorvazo.android.database.model.NameParts;
import com.dorvazo.android.database.model.TrCampaign;
import com.dorvazo.android.network.campaigns.CampaignApi;
import com.dorvazo.android.network.campaigns.CampaignRepository;
import com.dorvazo.android.network.client.FilterSet;

import app.candidates.CampaignStore;
import app.candidates.CampaignSyncer;
import app.sync.model.SyncResult;
import app.util.CursorFilter;

import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscription;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CampaignRequests {
    /**
     * The callback gets a SyncResult with code 0 before addCampaign runs, ahead of
     * anything the repository posts to it.
     */
    public static Disposable fetchCampaign(NameParts nameParts, CampaignApi campaignApi, MutableLiveData<SyncResult> callback) {
        callback.postValue(new SyncResult(0));
        return CampaignRepository.addCampaign(nameParts, campaignApi, callback);
    }

    /**
     * postValue delivers on the main thread later, so a value the repository posts before that
     * delivery can replace this code 0 one, and observers then see only the later value.
     */
    public static Disposable fetchCampaignsForSync(CampaignSyncer syncer, CursorFilter cursorFilter, FilterSet requestContext, CampaignApi api, MutableLiveData<SyncResult> callback) {
        callback.postValue(new SyncResult(0));
        return CampaignRepository.loadCampaigns(syncer, cursorFilter, requestContext, api, callback);
    }

    /**
     * Delegates unchanged; the caller must cancel the returned subscription to stop main-thread
     * updates.
     */
    public static DataSubscription observeCampaigns(FilterSet requestContext, DataObserver<List<TrCampaign>> callback) {
        return CampaignStore.observeCampaignList(requestContext, callback);
    }
}
