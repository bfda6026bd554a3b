package app.sync;

import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.network.messages.MessageThread;

import io.objectbox.reactive.SubscriptionBuilder;

public interface RemoteCampaignApi {
    /**
     * Elements are MessageThread, wrapped in m; callers get no campaign objects from this call.
     */
    SubscriptionBuilder<MessageThread> fetchCampaignPage(String nextPage, String orderBy, FilterSet filterSet);
}
