/*
 * Creates the two candidate-scoped tag view models, passing each the same filter set and
 * candidate.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.network.client.FilterSet;

public class CandidateViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private FilterSet params;
    private TrCandidate candidate;

    public CandidateViewModelFactory(FilterSet params, TrCandidate candidate) {
        this.params = params;
        this.candidate = candidate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Matches exact classes only; any other class, including a subclass, gets null.
        if (modelClass == TagsForCandidateViewModel.class) {
            return (T) new TagsForCandidateViewModel(params, candidate);
        }
        if (modelClass == CandidateTagListViewModel.class) {
            return (T) new CandidateTagListViewModel(params, candidate);
        }
        return null;
    }
}
