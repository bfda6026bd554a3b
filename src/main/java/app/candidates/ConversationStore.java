/*
 * Reads and writes TrConversation rows directly, without a request queue. findConversation and
 * saveConversation match on ConversationProperties.id. syncConversations takes a fetched page and
 * narrows the cached rows by the FilterSet and a timeId cursor range built in applyPaging. It then
 * replaces that range with the page in one transaction. observeConversations keeps a live view on
 * the main thread, ordered by timeId descending.
 */
package app.candidates;

import android.util.Log;

import com.dorvazo.android.database.model.TrConversation;
import com.dorvazo.android.database.model.ConversationProperties;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.util.CursorFilter;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscription;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class ConversationStore {
    private static Box<TrConversation> conversationBox() {
        return MainApplication.getBoxStore().boxFor(TrConversation.class);
    }

    /**
     * findFirst returns null when no row has this id.
     */
    public static TrConversation findConversation(String id) {
        return conversationBox().query()
                .equal(ConversationProperties.id, id)
                .build().findFirst();
    }

    /**
     * Matches are found by comparing ConversationProperties.id with conversation.getId(). They are
     * removed before the conversation is put, in one runInTx block.
     */
    public static void saveConversation(TrConversation conversation) {
        // The replacement runs in the observer callback once the query answers.
        conversationBox().query()
                .equal(ConversationProperties.id, conversation.getId())
                .build().subscribe().single().observer(res -> MainApplication.getBoxStore().runInTx(() -> {
                    conversationBox().remove(res);
                    conversationBox().put(conversation);
                }));
    }

    public static void syncConversations(List<TrConversation> response, CursorFilter cursorFilter, FilterSet requestContext) {
        QueryBuilder<TrConversation> query = requestContext.applyFilters(conversationBox()
                .query()
                .orderDesc(ConversationProperties.timeId));

        // Paging narrows the cached set to the page's timeId range, so cached rows outside that
        // range survive the removal below.
        query = applyPaging(response, query, cursorFilter);

        query.build().subscribe().single().observer(cached -> {
                    Log.d(ConversationStore.class.getName(), "Fetched " + response.size() + " conversations.");
                    Log.d(ConversationStore.class.getName(), "Found " + cached.size() + " cached conversations.");

                    MainApplication.getBoxStore().runInTx(() -> {
                        conversationBox().remove(cached);
                        conversationBox().put(response);
                    });
                });
    }

    /**
     * Returns the same builder, and adds a timeId filter only when the cursor is set; all bounds
     * are inclusive string comparisons.
     */
    private static QueryBuilder<TrConversation> applyPaging(List<TrConversation> response, QueryBuilder<TrConversation> query, CursorFilter cursorFilter) {
        // Apply paging
        if (cursorFilter.cursor != null && !cursorFilter.cursor.equals("")) {
            // With exactly 40 entries, the range is also closed at the last entry's timeId. For
            // example, ascending with cursor "c" and last "k" keeps timeIds from c through k,
            // while any other size keeps everything from "c" upward.
            if (response.size() == 40) {
                String last = response.get(response.size() - 1).getTimeId();
                 // When descending, the comparisons flip: the filter keeps timeIds at or below the
                 // cursor and at or above the last entry.
                 query.filter(!cursorFilter.descending ?
                        c -> c.getTimeId().compareTo(cursorFilter.cursor) >= 0
                                && c.getTimeId().compareTo(last) <= 0 :
                        c -> c.getTimeId().compareTo(cursorFilter.cursor) <= 0
                                        && c.getTimeId().compareTo(last) >= 0);
            } else {
                query.filter(!cursorFilter.descending ?
                        c -> c.getTimeId().compareTo(cursorFilter.cursor) >= 0 :
                        c -> c.getTimeId().compareTo(cursorFilter.cursor) <= 0);
            }
        }
        return query;
    }

    /**
     * Unlike the one-shot sync query, this subscription reruns when the data changes and delivers
     * to callback on the main thread.
     */
    public static DataSubscription observeConversations(FilterSet requestContext, DataObserver<List<TrConversation>> callback) {
        return requestContext.applyFilters(conversationBox()
                                .query()
                                .orderDesc(ConversationProperties.timeId))
                .build().subscribe().on(AndroidScheduler.mainThread()).observer(callback);
    }

    public static void removeConversation(TrConversation item) {
        conversationBox().put(item);
    }
}
