package app.sync;

import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.network.messages.MessageThread;

import io.objectbox.reactive.SubscriptionBuilder;

public interface RemoteCampaignApi {
    /**
     * Elements are MessageThread, built by MessagesMapper from the candidate's messages.
     */
    SubscriptionBuilder<MessageThread> observeMessageThread(String candidateId, String conversationId, FilterSet filters);
}
