package app.sync

import com.dorvazo.android.database.model.TrTemplate
import com.dorvazo.android.views.activity.MainApplication
import io.objectbox.reactive.DataObserver

// Replaces the stored templates of the fetched page with the fetched ones in one transaction
class TemplatesObserver(private val list: List<TrTemplate>) : DataObserver<List<TrTemplate>> {

    /**
     * Receives the stored rows matched by the page query from fetchMessageTemplates, not the
     * fetched list.
     */
    override fun onData(oldTemplates: List<TrTemplate>) {
        MainApplication.getBoxStore().runInTx {
            TemplatesRepository.templateBox.remove(oldTemplates)
            TemplatesRepository.templateBox.put(list)
        }
    }
}
