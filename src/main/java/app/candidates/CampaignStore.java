package app.candidates;

import com.dorvazo.android.database.model.TrCampaign;
import com.dorvazo.android.database.model.CampaignEntityInfo;
import com.dorvazo.android.network.campaigns.Campaign;
import com.dorvazo.android.network.campaigns.CampaignMappingKt;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.util.CursorFilter;

import io.objectbox.d_2;
import io.objectbox.p.b_2;
import io.objectbox.p.e_2;
import io.objectbox.query.QueryBuilder;

import j.a.a;

import java.util.ArrayList;
import java.util.List;

public class CampaignStore {

    /**
     * The box is looked up through MainApplication.getBoxStore() on every call; nothing is kept in
     * a field.
     */
    private static d_2<TrCampaign> campaignBox() {
        return MainApplication.getBoxStore().c(TrCampaign.class);
    }

    public static void removeCampaign(TrCampaign item) {
        campaignBox().l(item);
    }

    /**
     * Each Campaign is mapped with toDatabaseObject before the query runs, so applyCursorFilter
     * gets the mapped list, not the raw response.
     */
    public static void syncCampaigns(List<Campaign> response, CursorFilter cursorFilter, FilterSet requestContext) {
        QueryBuilder<TrCampaign> query = requestContext.applyFilters(campaignBox()
                .n()
                .k(CampaignEntityInfo.idProperty));

        List<TrCampaign> campaigns = new ArrayList<>();
        for (Campaign campaign : response)
            campaigns.add(CampaignMappingKt.toDatabaseObject(campaign, campaignBox()));

        cursorFilter.applyCursorFilter(campaigns, query).a().A().j().f(res -> {
                    a.a("Fetched %s campaigns.", response.size());
                    a.a("Found %s cached campaigns.", res.size());

                    // r on the cached results and m on the mapped campaigns share one O callback,
                    // with the cached list handled first.
                    MainApplication.getBoxStore().O(() -> {
                        campaignBox().r(res);
                        campaignBox().m(campaigns);
                    });
                });
    }

    /**
     * Filters come from filterSet only; unlike syncCampaigns, no cursor filter is applied.
     */
    public static e_2 observeCampaignList(FilterSet filterSet, b_2<List<TrCampaign>> observer) {
        return filterSet.applyFilters(campaignBox().n().k(CampaignEntityInfo.idProperty))
                                 .a().A().g(io.objectbox.m.a.c()).f(observer);
    }
}
