/*
 * Creates view models by exact class, handing the filter set given to the factory to every listed
 * type except CandidateSearchViewModel.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorvazo.android.network.client.FilterSet

open class ViewModelFactory(private val filterSet: FilterSet?) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Matching uses Class equality, so a subclass of a listed type falls to else and throws
        // IllegalArgumentException.
        val viewModel = when (modelClass) {
            //pass filter set manually:
            CampaignListViewModel::class.java -> CampaignListViewModel(filterSet)
            ConversationListViewModel::class.java -> ConversationListViewModel(filterSet)
            CandidateViewModel::class.java -> CandidateViewModel(filterSet)
            TagListViewModel::class.java -> TagListViewModel(filterSet)
            CandidateSearchViewModel::class.java -> CandidateSearchViewModel()
            TagCandidatesViewModel::class.java -> TagCandidatesViewModel(filterSet)

            else -> throw IllegalArgumentException("Unknown ViewModel Class")
        }

        // Each branch builds the class it matched, so the unchecked cast returns the requested
        // type.
        return viewModel as T
    }
}
