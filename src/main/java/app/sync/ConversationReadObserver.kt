package app.sync

import app.candidates.ConversationStore
import com.dorvazo.android.database.model.TrConversation
import io.objectbox.reactive.DataObserver

// Marks every conversation of the candidate as read and stores it
object ConversationReadObserver : DataObserver<List<TrConversation>> {

    override fun onData(conversations: List<TrConversation>) {
        // An empty result does nothing; with several conversations each one is changed.
        if (!conversations.isEmpty()) {
            for (conversation in conversations) {
                conversation.setRead(true)
                ConversationStore.saveConversation(conversation)
            }
        }
    }
}
