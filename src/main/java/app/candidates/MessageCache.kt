/*
 * Caches chat messages in the ObjectBox store. It builds filtered queries for one candidate's
 * messages and replaces stored rows with messages that were received or fetched. Both write paths
 * look up the rows to supersede through a one-shot subscription. They then remove those rows and
 * put the new ones in one transaction. The box can be injected and defaults to the application
 * store's message box.
 */
package app.candidates

import app.util.CursorFilter
import com.dorvazo.android.database.model.MessageProperties
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.views.activity.MainApplication
import io.objectbox.Box
import io.objectbox.query.Query
import timber.log.Timber

class MessageCache(private val messageBox: Box<TrMessage> =
                       MainApplication.getBoxStore().boxFor(TrMessage::class.java)) {

    fun queryMessagesByCandidate(
        candidateId: String,
        filters: FilterSet
    ): Query<TrMessage> {
        // Search filters are applied on top of the candidate match and the newest-first id
        // ordering.
        return filters.applyFilters(
            messageBox.query()
                .orderDesc(MessageProperties.id)
                .equal(MessageProperties.candId, candidateId)
        ).build()
    }

    fun saveMessage(message: TrMessage) {
        // Socket and push messages are read with plain Gson: the object id comes from the id here,
        // as for REST pages, so one message arriving both ways is one row.
        message.resolveObjectId()
        // Stored rows with the same message id are removed before the put, so a message that is
        // saved twice ends up as one row.
        messageBox.query()
            .equal(MessageProperties.id, message.id)
            .build()
            .subscribe()
            .single()
            .observer { results ->
                MainApplication.getBoxStore().runInTx {
                    messageBox.remove(results)
                    messageBox.put(message)
                }
            }
    }

    fun cacheMessagePage(
        fetchedMessages: List<TrMessage>,
        pagingFilter: CursorFilter,
        searchFilters: FilterSet
    ) {
        val persistedQuery = searchFilters.applyFilters(
            messageBox.query().orderDesc(MessageProperties.id)
        )

        // As with candidate pages, stored rows matched by the cursor filter are replaced by the
        // fetched page in one transaction.
        pagingFilter.applyCursorFilter(fetchedMessages, persistedQuery)
            .build()
            .subscribe()
            .single()
            .observer { cachedMessages ->
                Timber.d("Fetched %s messages.", fetchedMessages.size)
                Timber.d("Found %s cached messages.", cachedMessages.size)
                MainApplication.getBoxStore().runInTx {
                    messageBox.remove(cachedMessages)
                    messageBox.put(fetchedMessages)
                }
            }
    }
}
