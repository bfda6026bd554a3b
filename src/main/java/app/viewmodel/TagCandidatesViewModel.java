/*
 * Narrows the candidate list to those carrying one tag. setTag stores the tag and adds a tag-name
 * filter to the shared params, and both loading and observing pass that tag to
 * CandidateRepository. setTag must run before loadCandidate or loadCandidates, since both read
 * tag.
 */
package app.viewmodel;

import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.client.FilterSet;

import app.sync.CandidateRepository;
import app.util.CursorFilter;

public class TagCandidatesViewModel extends CandidateViewModel {


    private TrTag tag;

    TagCandidatesViewModel(FilterSet params) {
        super(params);
    }

    public void setTag(TrTag tag) {
        this.tag = tag;
        // tag must be non-null. Its name becomes an AllLike filter on fullTags.name in params,
        // which every later request and observation passes on.
        getParams().addNamedFilter("AllLike", "fullTags.name", tag.getName());
    }

    @Override
    public void loadCandidate(int startPosition, boolean descending) {
        CursorFilter cursorFilter = new CursorFilter();
        cursorFilter.descending = descending;
        if (getListData().getValue() != null && !getListData().getValue().isEmpty()) {
            // A negative position picks an edge: the first item when descending is false, the last when
            // true.
            if (startPosition < 0) {
                if (!descending) startPosition = 0;
                else startPosition = getListData().getValue().size() - 1;
            }
            if (getListData().getValue().get(startPosition) != null) {
                cursorFilter.cursor = getListData().getValue().get(startPosition).getId();
            }
        }
        // Uses the base class's paging state, API and status holder; the disposable joins the base
        // collection.
        getDisposables().add(CandidateRepository.fetchCandidatesForTag(getPaging(), tag, cursorFilter, getParams(), getCandidateApi(), getActionStatus()));
    }


    @Override
    public void loadCandidates() {
        // Routes each emitted list for the tag and params to postItems.
        addSubscription(CandidateRepository.observeCandidatesForTag(tag, getParams(), this::postItems));
    }

    @Override
    public void loadFirst() {
        // Passing -1 with descending false anchors on the first loaded item.
        this.loadCandidate(-1, false);
    }
}
