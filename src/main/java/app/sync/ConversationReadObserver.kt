package app.sync

import app.candidates.ConversationStore
import com.dorvazo.android.database.model.TrConversation
import io.objectbox.reactive.DataObserver

// Marks the first conversation of the candidate as read and stores it
object ConversationReadObserver : DataObserver<List<TrConversation>> {

    override fun onData(conversations: List<TrConversation>) {
        // An empty result does nothing; with several conversations only index 0 is changed, in the
        // order the query returned them.
        if (!conversations.isEmpty()) {
            val conversation = conversations[0]
            conversation.setRead(true)
            ConversationStore.saveConversation(conversation)
        }
    }
}
