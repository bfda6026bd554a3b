package app.sync

import app.candidates.ConversationStore
import app.util.SessionPrefs
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.network.messages.MessageThread
import io.objectbox.reactive.DataTransformer

class MessagesMapper(private val conversationId: String?) : DataTransformer<List<TrMessage>, MessageThread> {

    /**
     * Runs on every query update, so the conversation and SessionPrefs are read again each time.
     */
    override fun transform(messages: List<TrMessage>): MessageThread {

        // A null conversationId, or a conversation that cannot be found, leaves conversation null.
        val conversation = conversationId?.let { ConversationStore.findConversation(it) }

        // Conversation settings win over the account-wide preferences
        val isWhatsAppEnabled = conversation?.whatsAppEnabled ?: SessionPrefs.whatsAppEnabled
        val isSmsDisabled: Boolean = conversation?.smsDisabled ?: SessionPrefs.smsDisabled

        return MessageThread(messages, isWhatsAppEnabled, isSmsDisabled)
    }
}
