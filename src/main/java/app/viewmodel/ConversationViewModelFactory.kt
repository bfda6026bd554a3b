/*
 * Builds a ConversationViewModel for one candidate and filter set, whatever model class is
 * requested.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.dorvazo.android.network.client.FilterSet

class ConversationViewModelFactory(
    private val filterSet: FilterSet?,
    private val candidateId: String
) : ViewModelFactory(filterSet) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ConversationViewModel(filterSet, candidateId) as T
    }
}
