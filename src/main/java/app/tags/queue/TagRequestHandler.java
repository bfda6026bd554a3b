/*
 * Contract the queue uses to accept a request and signal its completion.
 */
package app.tags.queue;

import com.dorvazo.android.database.model.BaseModelEntity;

interface TagRequestHandler<T extends BaseModelEntity> {
    public void handleRequest(TagRequest<T> request);
    public void onRequestDone();
}
