/*
 * Keeps message templates in the local ObjectBox store in step with the server.
 * fetchMessageTemplates requests one page, and on success TemplatesObserver swaps the stored
 * templates that the same page covers for the fetched ones. observeTemplates serves live,
 * id-descending queries on the main thread. templateBox is shared with TemplatesObserver.
 */
package app.sync

import app.util.CursorFilter
import app.util.Utils
import com.dorvazo.android.database.model.TrTemplate
import com.dorvazo.android.database.model.TrTemplateInfo
import com.dorvazo.android.network.Result
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.network.templates.MessageTemplateApi
import com.dorvazo.android.network.templates.Template
import com.dorvazo.android.network.templates.toDatabaseObject
import com.dorvazo.android.views.activity.MainApplication
import io.objectbox.Box
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.DataSubscription

object TemplatesRepository {


    suspend fun fetchMessageTemplates(pagingFilter: app.util.CursorFilter, searchFilters: FilterSet): Result<List<Template>> {

        // Set before buildCondition so the cursor condition uses id, the same column that both the
        // remote and the local ordering sort on. This changes the caller's filter object.
        pagingFilter.cursorColumn = "id"

        val filters = pagingFilter.buildCondition().apply {
            addAllFilters(searchFilters)
        }

        val response = MessageTemplateApi.fetchMessageTemplates(
                40.toString(),
                Utils.getCustomerId(),
                "-id",
                filters.toString())

        // On failure the store is left as it is, and the result is returned unchanged.
        if (response is Result.Success) {

            val templatesDb = response.data.map { it.toDatabaseObject() }

            pagingFilter.applyCursorFilter<TrTemplate>(templatesDb, searchFilters.applyFilters(templateBox.query().orderDesc(TrTemplateInfo.idProperty))).build().subscribe().single()
                    .observer(TemplatesObserver(templatesDb))

        }
        return response
    }

    val templateBox: Box<TrTemplate> = MainApplication.getBoxStore().boxFor(TrTemplate::class.java)

    fun observeTemplates(filters: FilterSet?, observer: DataObserver<List<TrTemplate>>): DataSubscription {
        var query = templateBox.query().orderDesc(TrTemplateInfo.idProperty)
        filters?.let {
            query = it.applyFilters(query)
        }
        return query.build().subscribe().on(io.objectbox.android.AndroidScheduler.mainThread()).observer(observer)
    }

}
