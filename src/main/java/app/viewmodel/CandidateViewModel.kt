/*
 * Backs a candidate list: edit, refresh, tag and id-lookup actions go through CandidateRepository
 * with one shared API client and report to actionStatus, while page fetches take their cursor from
 * the current list. loadCandidates feeds observed candidate updates into the inherited postItems.
 * Rx requests collect in one CompositeDisposable that onCleared clears, and the ObjectBox
 * subscription is cancelled by ListViewModel.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.candidates.CandidateSyncer
import app.candidates.TagManager
import app.sync.CandidateRepository
import app.sync.model.SyncResult
import app.util.CursorFilter
import app.util.Utils
import com.dorvazo.android.database.model.CandidateParcel
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.network.tags.TagsResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.objectbox.reactive.DataObserver
import timber.log.Timber

open class CandidateViewModel(filterSet: FilterSet?) : ListViewModel<TrCandidate>() {

    /**
     * A null filter set falls back to a default FilterSet, so every fetch and observation gets a
     * non-null filter.
     */
    private val params = filterSet ?: FilterSet()
    /**
     * The same paging object goes to every page fetch, so it carries paging state from one
     * loadCandidate call to the next.
     */
    private val paging = CandidateSyncer()
    private val disposables: CompositeDisposable = CompositeDisposable()

    private val actionStatus = MutableLiveData<SyncResult>()
    private val tagStatus = MutableLiveData<SyncResult>()

    private val candidateApi = ServiceFactory().createCandidateService()
    private val tagService = ServiceFactory().createTagService()

    /**
     * Clears the Rx requests first; super then cancels the ObjectBox subscriptions added through
     * addSubscription.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun updateCandidate(candidate: CandidateParcel) {
        CandidateRepository.updateCandidate(candidate, candidateApi, actionStatus)
    }

    fun saveCandidate(candidate: TrCandidate){
        CandidateRepository.refreshCandidate(candidate, candidateApi, actionStatus)
    }
    fun addTag(candidate: TrCandidate, tag: TrTag){
        CandidateRepository.refreshCandidateForTag(candidate, tag, candidateApi, actionStatus)
    }

    fun deleteCandidate(id: String){
        CandidateRepository.fetchCandidateById(id, candidateApi, actionStatus)
    }

    /** Selects the candidate at the given list index.
     * @param idx Index into the current candidate list
     */
    fun selectCandidate(idx: Int){
        // listData must already hold a list, since the !! throws otherwise; with 3 items only idx
        // 0 to 2 start a fetch, and that fetch is always descending.
        if (idx >= 0 && idx <= listData.value!!.size - 1){ // Valid index
            loadCandidate(idx, true)
        }
    }

    open fun loadCandidate(idx: Int, descending: Boolean){

        val filter = CursorFilter()
        // descending also decides which end a negative idx takes.
        filter.descending = descending

        // With no list or an empty one the cursor stays unset, so the fetch uses whatever a new
        // CursorFilter holds.
        if (listData.value != null && listData.value!!.isNotEmpty()) {
            // A negative idx picks the first item when ascending, the last when descending; with 5
            // items, idx -1 and descending true uses item 4. idx must be below the list size.
            val i = if (idx >= 0) idx else if (!descending) 0 else listData.value!!.size - 1
            filter.cursor = listData.value!![i].id
        }

        val disposable: Disposable = CandidateRepository.fetchCandidatesPage(
            paging, filter, params, candidateApi, actionStatus
        )
        // Kept so onCleared can clear the request if the view model goes away before it finishes.
        disposables.add(disposable)
    }

    /**
     * These getters hand out the same paging, status, API, disposable and filter objects this
     * class uses, so overrides of the open load methods can build their own fetches on them.
     */
    fun getPaging() = paging

    fun getActionStatus() = actionStatus

    fun getCandidateApi() = candidateApi

    fun getDisposables() = disposables

    fun getParams() = params

    open fun loadCandidates(){
        // Each data callback goes to postItems; the returned subscription is stored so
        // ListViewModel cancels it on clear.
        val candidatesObservable = CandidateRepository.observeCandidates(params, object : DataObserver<List<TrCandidate>> {
            /** Receives the observed candidates and posts them to the list. */
            override fun onData(data: List<TrCandidate>) {
                postItems(data)
            }
        })
        addSubscription(candidatesObservable)
    }

    /**
     * Loads candidates starting from the first candidate in the list.
     * */
    open fun loadFirst() = loadCandidate(-1, false)


    fun loadTags(candidate: TrCandidate){
        // Runs the request on the io scheduler and delivers the result on the main thread to a
        // TagsObserver bound to this candidate.
        val disposable = tagService.getCandidateTags(candidate.id, "", "40", "-id", Utils.getCustomerId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(TagsObserver(candidate))

        disposable.addTo(disposables)
    }

    /**
     * onSuccess hands the returned tags to TagManager for the captured candidate; onError only
     * logs, so a failed load posts nothing to tagStatus.
     */
    class TagsObserver(private val candidate: TrCandidate) : DisposableSingleObserver<TagsResponse>(){
        override fun onSuccess(response: TagsResponse) {
            TagManager.updateCandidateTags(candidate, response.tags)
        }

        override fun onError(t: Throwable) {
            Timber.e(t)
        }
    }

    fun getTagStatus() = tagStatus
}
