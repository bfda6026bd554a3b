package app.sync

import app.candidates.MessageCache
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.network.messages.MessageThread
import io.objectbox.reactive.SubscriptionBuilder

class MessageRepositoryImpl(private val messageDAO: MessageCache = MessageCache()) : RemoteCampaignApi {

    override fun observeMessageThread(candidateId: String, conversationId: String?, filters: FilterSet): SubscriptionBuilder<MessageThread> {

        // Each query update becomes a MessageThread; a null conversationId makes both messaging flags
        // come from SessionPrefs.
        return messageDAO.queryMessagesByCandidate(candidateId, filters).subscribe().transform(MessagesMapper(conversationId))
    }
}
