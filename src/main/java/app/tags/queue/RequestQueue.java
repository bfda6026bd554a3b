/*
 * Passes requests through an Observable one at a time. Subscribing runs bindEmitter, which
 * installs a handler. When that handler is idle and nothing is pending, a request goes out at
 * once; otherwise it waits for onRequestDone, which emits the next pending request or marks the
 * queue idle.
 */
package app.tags.queue;

import com.dorvazo.android.database.model.BaseModelEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.LinkedList;
import java.util.Queue;

public class RequestQueue<T extends BaseModelEntity>  {
    public Observable<TagRequest<T>> observable = createObservable();
    /**
     * Set only once observable is subscribed; enqueue or dequeueNext before that finds no handler,
     * and each further subscription replaces it.
     */
    private TagRequestHandler<T> requests;

    private Observable<TagRequest<T>> createObservable() {
        return Observable.create(this::bindEmitter);
    }

    // Emits one request at a time; further requests wait until onRequestDone() is called.
    private void bindEmitter(ObservableEmitter<TagRequest<T>> emitter) {
        requests = new TagRequestHandler<T>() {
            private boolean busy = false;
            Queue<TagRequest<T>> pending = new LinkedList<>();

            @Override
            public void handleRequest(TagRequest<T> request) {
                if(pending.isEmpty() && !busy) {
                    busy = true;
                    emitter.onNext(request);
                } else {
                    pending.add(request);
                }

            }

            @Override
            public void onRequestDone() {
                if(!pending.isEmpty()) {
                    // busy stays true while pending requests are handed out.
                    emitter.onNext(pending.poll());
                } else {
                    busy = false;
                }
            }
        };
    }

    public void enqueue(TagRequest<T> request) {
        requests.handleRequest(request);
    }

    public void dequeueNext() {
        requests.onRequestDone();
    }
}
