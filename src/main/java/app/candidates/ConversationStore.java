package app.candidates;

import android.util.Log;

import com.dorvazo.android.database.model.TrConversation;
import com.dorvazo.android.database.model.ConversationInfo;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.util.CursorFilter;

import io.objectbox.d_2;
import io.objectbox.m.a;
import io.objectbox.p.b_2;
import io.objectbox.p.e_2;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class ConversationStore {
    private static d_2<TrConversation> conversationBox() {
        return MainApplication.getBoxStore().c(TrConversation.class);
    }

    public static TrConversation findConversation(String id) {
        return conversationBox().n()
                .e(ConversationInfo.id, id)
                .a().g();
    }

    /**
     * Matches are found by comparing ConversationInfo.id with conversation.getId(). They go to r
     * before l gets the conversation, in one O callback.
     */
    public static void saveConversation(TrConversation conversation) {
        conversationBox().n()
                .e(ConversationInfo.id, conversation.getId())
                .a().A().j().f(res -> MainApplication.getBoxStore().O(() -> {
                    conversationBox().r(res);
                    conversationBox().l(conversation);
                }));
    }

    /**
     * The query is built on timeId, narrowed by requestContext, then bounded by applyPaging using
     * the fresh response.
     */
    public static void syncConversations(List<TrConversation> response, CursorFilter cursorFilter, FilterSet requestContext) {
        QueryBuilder<TrConversation> query = requestContext.applyFilters(conversationBox()
                .n()
                .k(ConversationInfo.timeId));

        query = applyPaging(response, query, cursorFilter);

        query.a().A().j().f(cached -> {
                    Log.d(ConversationStore.class.getName(), "Fetched " + response.size() + " conversations.");
                    Log.d(ConversationStore.class.getName(), "Found " + cached.size() + " cached conversations.");

                    MainApplication.getBoxStore().O(() -> {
                        conversationBox().r(cached);
                        conversationBox().m(response);
                    });
                });
    }

    /**
     * A null or empty cursor leaves the query unbounded. With exactly 40 items, the query keeps
     * timeIds from the cursor to the last item's timeId, inclusive; otherwise only the cursor side
     * is bounded.
     */
    private static QueryBuilder<TrConversation> applyPaging(List<TrConversation> response, QueryBuilder<TrConversation> query, CursorFilter cursorFilter) {
        // Apply paging
        if (cursorFilter.cursor != null && !cursorFilter.cursor.equals("")) {
            if (response.size() == 40) {
                // Ascending example: cursor "t100" and last item "t180" keep "t100" through
                // "t180". Descending flips the bounds: cursor "t500" and last "t420" keep "t420"
                // through "t500".
                String last = response.get(response.size() - 1).getTimeId();
                 // String compareTo is lexicographic, so "t9" sorts after "t10"; timeIds need a
                 // common width for these ranges to hold.
                 query.g(!cursorFilter.descending ?
                        c -> c.getTimeId().compareTo(cursorFilter.cursor) >= 0
                                && c.getTimeId().compareTo(last) <= 0 :
                        c -> c.getTimeId().compareTo(cursorFilter.cursor) <= 0
                                        && c.getTimeId().compareTo(last) >= 0);
            } else {
                query.g(!cursorFilter.descending ?
                        c -> c.getTimeId().compareTo(cursorFilter.cursor) >= 0 :
                        c -> c.getTimeId().compareTo(cursorFilter.cursor) <= 0);
            }
        }
        return query;
    }

    public static e_2 observeConversations(FilterSet requestContext, b_2<List<TrConversation>> callback) {
        return requestContext.applyFilters(conversationBox()
                                .n()
                                .k(ConversationInfo.timeId))
                .a().A().g(a.c()).f(callback);
    }

    public static void removeConversation(TrConversation item) {
        conversationBox().l(item);
    }
}
