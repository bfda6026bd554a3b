/*
 * A candidate request that also carries one tag.
 */
package app.tags.queue;

import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.TrTag;

public class CandidateTagRequest extends TagRequest<TrCandidate> {
    public TrTag tag;
}
