/*
 * Queues campaign syncing instead of running it at once. enqueueCampaigns maps API campaigns to
 * TrCampaign rows and puts them, together with the CursorFilter and FilterSet, in a TagRequest on
 * campaignSubject. The constructor subscribes to the queue's observable on the io scheduler, so
 * queryCampaigns receives each request there. queryCampaigns builds the filtered, cursor-limited
 * query and passes its one-shot result to onCampaignsLoaded. onCampaignsLoaded replaces the cached
 * rows and then calls dequeueNext on the queue.
 */
package app.candidates;

import com.dorvazo.android.database.model.TrCampaign;
import com.dorvazo.android.database.model.CampaignEntityInfo;
import com.dorvazo.android.network.campaigns.Campaign;
import com.dorvazo.android.network.campaigns.CampaignMappingKt;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.tags.queue.RequestQueue;
import app.tags.queue.TagRequest;
import app.util.CursorFilter;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class CampaignSyncer {
    private static Box<TrCampaign> campaignBox() {
        return MainApplication.getBoxStore().boxFor(TrCampaign.class);
    }

    /**
     * Requests go in through enqueue and are received by queryCampaigns through the observable
     * subscribed in the constructor.
     */
    RequestQueue<TrCampaign> campaignSubject = new RequestQueue<>();

    public CampaignSyncer() {
        subscribeRequests();
    }

    private Disposable subscribeRequests() {
        return campaignSubject.observable.subscribeOn(Schedulers.io())
                .subscribe(this::queryCampaigns);
    }

    /**
     * Cached rows are removed before request.items are put, both in one runInTx block; dequeueNext
     * follows after that block.
     */
    private void onCampaignsLoaded(TagRequest<TrCampaign> request, List<TrCampaign> cachedCampaigns) {
        // The fetched count comes from the mapped items in the request, and the cached count comes
        // from the query result, so the two logs can be compared for one request.
        Timber.d("Fetched %s campaigns.", request.items.size());
        Timber.d("Found %s cached campaigns.",cachedCampaigns.size());

        MainApplication.getBoxStore().runInTx(() -> {
            campaignBox().remove(cachedCampaigns);
            campaignBox().put(request.items);
        });

        campaignSubject.dequeueNext();
    }

    private void queryCampaigns(TagRequest<TrCampaign> request) {
        QueryBuilder<TrCampaign> query = campaignBox()
                .query()
                .orderDesc(CampaignEntityInfo.idProperty);

        // Filters are added after the descending id order is set. The cursor limit is applied
        // last, using the mapped items the request carries.
        query = request.requestController.applyFilters(query);

        request.query.applyCursorFilter(request.items, query)
                .build().subscribe().single().observer(cachedCampaigns -> onCampaignsLoaded(request, cachedCampaigns));
    }

    /**
     * request.items carries the mapped campaigns. query holds the CursorFilter and
     * requestController holds the FilterSet.
     */
    public void enqueueCampaigns(List<Campaign> response, CursorFilter cursorFilter, FilterSet requestContext) {
        TagRequest<TrCampaign> request = new TagRequest<>();

        // An empty response still enqueues a request with an empty item list, so cached rows that
        // pass the filters and the cursor limit can still be removed.
        List<TrCampaign> campaigns = new ArrayList<>();
        for (Campaign campaign : response)
            campaigns.add(CampaignMappingKt.toDatabaseObject(campaign, campaignBox()));

        request.items = campaigns;
        request.query = cursorFilter;
        request.requestController = requestContext;

        campaignSubject.enqueue(request);
    }
}
