/*
 * Maps campaigns from the network into TrCampaign rows and reconciles them with the local
 * ObjectBox cache, and offers a live, filtered list of campaigns. syncCampaigns builds a query
 * from the FilterSet and narrows it with the CursorFilter, using the freshly mapped rows. Once
 * that query answers, it swaps the matching cached rows for the new ones in a single transaction.
 * observeCampaignList uses the same descending idProperty order and the same filters, so a sync
 * changes what its observers see.
 */
package app.candidates;

import com.dorvazo.android.database.model.TrCampaign;
import com.dorvazo.android.database.model.CampaignEntityInfo;
import com.dorvazo.android.network.campaigns.Campaign;
import com.dorvazo.android.network.campaigns.CampaignMappingKt;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.util.CursorFilter;

import io.objectbox.Box;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscription;
import io.objectbox.query.QueryBuilder;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class CampaignStore {

    /**
     * The box is looked up from the application's BoxStore on each call rather than held in a
     * field.
     */
    private static Box<TrCampaign> campaignBox() {
        return MainApplication.getBoxStore().boxFor(TrCampaign.class);
    }

    public static void removeCampaign(TrCampaign item) {
        campaignBox().put(item);
    }

    public static void syncCampaigns(List<Campaign> response, CursorFilter cursorFilter, FilterSet requestContext) {
        QueryBuilder<TrCampaign> query = requestContext.applyFilters(campaignBox()
                .query()
                .orderDesc(CampaignEntityInfo.idProperty));

        List<TrCampaign> campaigns = new ArrayList<>();
        for (Campaign campaign : response)
            campaigns.add(CampaignMappingKt.toDatabaseObject(campaign, campaignBox()));

        // The query runs once. Its result is the cached rows that pass both the filters and the
        // cursor limit computed from the mapped list, and the transaction below discards them
        // before it writes that list.
        cursorFilter.applyCursorFilter(campaigns, query).build().subscribe().single().observer(res -> {
                    Timber.d("Fetched %s campaigns.", response.size());
                    Timber.d("Found %s cached campaigns.", res.size());

                    // remove on the cached results and put on the mapped campaigns share one runInTx block,
                    // with the cached list handled first.
                    MainApplication.getBoxStore().runInTx(() -> {
                        campaignBox().remove(res);
                        campaignBox().put(campaigns);
                    });
                });
    }

    /**
     * Unlike the one-shot query in syncCampaigns, this subscription stays open and delivers each
     * change on the Android main thread until the caller cancels the returned DataSubscription.
     */
    public static DataSubscription observeCampaignList(FilterSet filterSet, DataObserver<List<TrCampaign>> observer) {
        return filterSet.applyFilters(campaignBox().query().orderDesc(CampaignEntityInfo.idProperty))
                                 .build().subscribe().on(io.objectbox.android.AndroidScheduler.mainThread()).observer(observer);
    }
}
