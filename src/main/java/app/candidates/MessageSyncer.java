package app.candidates;

import android.util.Log;

import com.dorvazo.android.database.model.TrMessage;
import com.dorvazo.android.database.model.MessageProperties;
import com.dorvazo.android.network.client.FilterSet;
import com.dorvazo.android.views.activity.MainApplication;

import app.tags.queue.RequestQueue;
import app.tags.queue.TagRequest;
import app.util.CursorFilter;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Message requests share messageSubject; both a list load and an item update end with dequeueNext.
 */
public class MessageSyncer {
    private static Box<TrMessage> messageBox() {
        return MainApplication.getBoxStore().boxFor(TrMessage.class);
    }

    private RequestQueue<TrMessage> messageSubject = new RequestQueue<>();

    public MessageSyncer() {
        subscribeRequests();
    }

    private Disposable subscribeRequests() {
        return messageSubject.observable.subscribeOn(Schedulers.io())
                .subscribe(this::processRequest);
    }

    private void onMessageError(Throwable th) {
        messageSubject.dequeueNext();
    }

    private void onMessagesLoaded(TagRequest<TrMessage> request, List<TrMessage> cached) {
        // The log tag is MessageCache's class name.
        Log.d(MessageCache.class.getName(), "Fetched " + request.items.size() + " messages.");
        Log.d(MessageCache.class.getName(), "Found " + cached.size() + " cached messages.");

        MainApplication.getBoxStore().runInTx(() -> {
            messageBox().remove(cached);
            messageBox().put(request.items);
        });

        messageSubject.dequeueNext();
    }

    /**
     * With items set, cached rows matching the filters and the cursor are removed and the fresh list
     * is put; the error handler also calls dequeueNext.
     */
    private void processRequest(TagRequest<TrMessage> request) {
        if (request.items != null) {
            QueryBuilder<TrMessage> query = messageBox().query().orderDesc(MessageProperties.id);

            query = request.requestController.applyFilters(query);

            request.query.applyCursorFilter(request.items, query)
                    .build()
                    .subscribe()
                    .single()
                    .onError(this::onMessageError)
                    .observer(cached -> onMessagesLoaded(request, cached));
        } else if (request.item != null) {
            // The lookup is synchronous here, so dequeueNext follows right after the runInTx block
            // rather than coming from a callback.
            List<TrMessage> messages = messageBox().query().equal(MessageProperties.id, request.item.getId()).build().find();
            MainApplication.getBoxStore().runInTx(() -> {
                // Only exactly one match is removed; zero or several matches skip it, and request.item
                // is put either way.
                if (messages.size() == 1) {
                    messageBox().remove(messages.get(0));
                }

                messageBox().put(request.item);
            });

            messageSubject.dequeueNext();
        }
    }

    public void enqueueMessages(List<TrMessage> response, CursorFilter cursorFilter, FilterSet paginator) {
        TagRequest<TrMessage> request = new TagRequest<>();
        request.items = response;

        request.query = cursorFilter;
        request.requestController = paginator;

        messageSubject.enqueue(request);
    }
}
