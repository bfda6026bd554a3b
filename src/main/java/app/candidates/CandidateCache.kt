/*
 * Keeps the local ObjectBox copy of candidates and their tag links in step with data fetched
 * elsewhere, and exposes live queries over it. The write paths look up the stored rows that
 * fetched candidates supersede. They then remove those rows and put the new ones inside one store
 * transaction, so observers see a single change. The read paths build queries ordered by status
 * and id descending, and attach observers that run on the Android main thread. Callers keep the
 * returned subscription. Tag links are updated on both the candidate side and the tag side.
 */
package app.candidates

import android.util.Log
import app.util.CursorFilter
import com.dorvazo.android.database.model.CandidateEntityInfo
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.views.activity.MainApplication
import io.objectbox.Box
import io.objectbox.android.AndroidScheduler
import io.objectbox.query.Query
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.DataSubscription
import io.objectbox.reactive.DataTransformer

object CandidateCache {

    private val candidateBox: Box<TrCandidate> =
        MainApplication.getBoxStore().boxFor(TrCandidate::class.java)
    private val tagBox: Box<TrTag> = MainApplication.getBoxStore().boxFor(TrTag::class.java)

    /**
     * Built once and reused; findCandidateById sets the id parameter before every run instead of
     * building a new query each time.
     */
    private val candidateIdQuery: Query<TrCandidate> =
        candidateBox.query().equal(CandidateEntityInfo.idProperty, "").build()

    // Reduces a query result to its first entry, or null when it is empty.
    private object FirstCandidateConverter : DataTransformer<List<TrCandidate>, TrCandidate?> {
        override fun transform(list: List<TrCandidate>): TrCandidate? {
            return if (list.isEmpty()) null else list[0]
        }
    }

    @JvmStatic
    fun findCandidateById(id: String): TrCandidate? {
        // If several stored rows carry the same id, only the first result is returned; no match
        // gives null.
        return candidateIdQuery.setParameter(CandidateEntityInfo.idProperty, id).find().firstOrNull()
    }

    fun saveCandidate(candidate: TrCandidate) {
        candidateBox.remove(candidate)
    }

    @JvmStatic
    fun removeTagFromCandidate(candidate: TrCandidate, tag: TrTag) {
        // The candidate's side is changed and stored first; each put persists the relation list of
        // the object passed to it.
        candidate.tags.remove(tag)
        candidateBox.put(candidate)
        // The tag keeps its own list of candidates, so that side is unlinked too (by id: a
        // TrCandidate has no hashCode, so the relation would not track removing an equal copy).
        tag.candidates.removeById(candidate.objectId)
        tagBox.put(tag)
    }

    // Drops every stored candidate with the same id before storing this one.
    fun replaceDuplicateCandidates(candidate: TrCandidate) {
        val candidateId = candidate.id
        if (candidateId == "") {
            return
        }

        val query = candidateBox.query()
            .equal(CandidateEntityInfo.idProperty, candidateId)
            .build()

        // The lookup runs before the transaction, and the removal and the put run inside it.
        // Example: two stored rows with id "c1" and a new "c1" candidate leave exactly one row,
        // and no observer sees a moment with none.
        query.find().also { results ->
            MainApplication.getBoxStore().runInTx {
                if (results.isNotEmpty()) {
                    candidateBox.remove(results)
                }
                candidateBox.put(candidate)
            }
        }
    }

    fun cacheCandidatePage(
        fetchedCandidates: List<TrCandidate>,
        pagingFilter: CursorFilter,
        searchFilters: FilterSet
    ) {
        val persistedQuery = searchFilters.applyFilters(
            candidateBox.query().orderDesc(CandidateEntityInfo.idProperty)
        )

        // The cursor filter receives the fetched page and the filtered query; whatever stored rows
        // it matches are deleted and replaced by the page. single() delivers that result once,
        // asynchronously, so the replacement happens after this method returns.
        pagingFilter.applyCursorFilter(fetchedCandidates, persistedQuery)
            .build()
            .subscribe()
            .single()
            .observer { cachedCandidates ->
                Log.d(javaClass.name, "Fetched ${fetchedCandidates.size} candidates.")
                Log.d(javaClass.name, "Found ${cachedCandidates.size} cached candidates.")
                MainApplication.getBoxStore().runInTx {
                    candidateBox.remove(cachedCandidates)
                    candidateBox.put(fetchedCandidates)
                }
            }
    }

    // Unlinks the tag from the cached candidates, then links it to the fetched ones.
    fun cacheTagCandidates(
        tag: TrTag,
        fetchedCandidates: List<TrCandidate>,
        pagingFilter: CursorFilter?,
        searchFilters: FilterSet
    ) {
        // Stored rows count as cached only when they pass the search filters and equal one of the
        // fetched candidates under List.contains.
        val persistedQuery = searchFilters.applyFilters(
            candidateBox
                .query()
                .orderDesc(CandidateEntityInfo.idProperty)
        ).filter { candidate -> fetchedCandidates.contains(candidate) }

        persistedQuery
            .build()
            .subscribe()
            .single()
            .observer { cachedCandidates ->
                Log.d(javaClass.name, "Fetched ${fetchedCandidates.size} candidates.")
                Log.d(javaClass.name, "Found ${cachedCandidates.size} cached candidates.")
                MainApplication.getBoxStore().runInTx {
                    // Links are removed from every cached copy first, then re-added for each
                    // fetched candidate. The hasTag and containsCandidate checks stop a candidate
                    // that is fetched again from being linked twice.
                    cachedCandidates.forEach { cachedCandidate ->
                        cachedCandidate.tags.remove(tag)
                        tag.candidates.remove(cachedCandidate)
                    }
                    fetchedCandidates.forEach { fetchedCandidate ->
                        if (!fetchedCandidate.hasTag(tag)) {
                            fetchedCandidate.tags.add(tag)
                        }
                        if (!tag.containsCandidate(fetchedCandidate)) {
                            tag.candidates.add(fetchedCandidate)
                        }
                    }
                    candidateBox.remove(cachedCandidates)
                    candidateBox.put(fetchedCandidates)
                    // The tag is stored after the candidates so its relation list refers to the
                    // rows just put.
                    tagBox.put(tag)
                }
            }
    }

    fun observeCandidate(
        observer: DataObserver<TrCandidate?>,
        id: String,
        fetchFirst: Boolean
    ): DataSubscription {
        val query = candidateBox.query()
            .equal(CandidateEntityInfo.idProperty, id)
            .build()
            .subscribe()
            .transform(FirstCandidateConverter)
            .on(AndroidScheduler.mainThread())

        // single() limits the subscription to one result, so with fetchFirst the observer gets the
        // current candidate once and no later updates. Without it, the observer gets the current
        // value and then every change.
        if (fetchFirst) query.single()

        return query.observer(observer)
    }

    fun observeCandidates(
        filters: FilterSet?,
        observer: DataObserver<List<TrCandidate>>
    ): DataSubscription {
        val query = candidateBox.query()
            .orderDesc(CandidateEntityInfo.statusProperty)
            .orderDesc(CandidateEntityInfo.idProperty)
            .let { qb -> if (filters != null) filters.applyFilters(qb) else qb }
            .build()

        return query
            .subscribe()
            .on(AndroidScheduler.mainThread())
            .observer(observer)
    }

    fun observeCandidatesByTag(
        tag: TrTag,
        filters: FilterSet,
        observer: DataObserver<List<TrCandidate>>
    ): DataSubscription {
        val query = filters.applyFilters(
            candidateBox.query()
                .filter { candidate -> candidate.tags.hasA { tg -> tg == tag } }
                .orderDesc(CandidateEntityInfo.statusProperty)
                .orderDesc(CandidateEntityInfo.idProperty)
        ).build()

        return query
            .subscribe()
            .on(AndroidScheduler.mainThread())
            .observer(observer)
    }
}
