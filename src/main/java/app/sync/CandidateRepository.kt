/*
 * Gives callers one entry point for candidate data, splitting work between the local cache and the
 * network. Reads and observations go straight to CandidateCache and return its nullable result or
 * DataSubscription. Each network operation first posts SyncResult(0) to the caller's LiveData,
 * then hands off to the aliased CandidateDataSource and returns its Disposable, which the caller
 * must dispose. Only refreshCandidateById uses the shared defaultService; every other network call
 * takes a service from the caller.
 */
package app.sync

import androidx.lifecycle.MutableLiveData
import app.candidates.CandidateCache
import app.candidates.CandidateSyncer
import app.sync.model.SyncResult
import app.util.CursorFilter
import com.dorvazo.android.database.model.CandidateParcel
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.network.candidate.CandidateApi
import com.dorvazo.android.network.candidate.CandidateRepository as CandidateDataSource
import com.dorvazo.android.network.client.FilterSet
import com.dorvazo.android.network.client.ServiceFactory
import io.objectbox.reactive.DataObserver
import io.objectbox.reactive.DataSubscription
import io.reactivex.disposables.Disposable

/**
 * Contains interfaces to interact with candidate data.
 */
object CandidateRepository {

    /**
     * Built once, when the object is first used, and shared by all calls to refreshCandidateById.
     */
    private val defaultService = ServiceFactory().createCandidateService()

    fun getCandidate(id: String): TrCandidate? {
        return CandidateCache.findCandidateById(id)
    }

    fun observeCandidate(id: String, fetchFirst: Boolean, observer: DataObserver<TrCandidate?>): DataSubscription {
        // The cache takes the observer first, so the arguments are reordered here.
        return CandidateCache.observeCandidate(observer, id, fetchFirst)
    }

    fun observeCandidates(filters: FilterSet?, observer: DataObserver<List<TrCandidate>>): DataSubscription {
        return CandidateCache.observeCandidates(filters, observer)
    }

    /**
     * Lets Java code call this as a static method without going through INSTANCE.
     */
    @JvmStatic
    fun observeCandidatesForTag(tag: TrTag, filters: FilterSet, observer: DataObserver<List<TrCandidate>>): DataSubscription {
        return CandidateCache.observeCandidatesByTag(tag, filters, observer)
    }

    fun fetchCandidateById(id: String, service: CandidateApi, liveResponse: MutableLiveData<SyncResult>): Disposable {
        // postValue works from any thread, so this status is set before the request starts,
        // whatever thread the caller is on.
        liveResponse.postValue(SyncResult(0))
        return CandidateDataSource.getCandidateById(id, service, liveResponse)
    }

    fun refreshCandidate(candidate: TrCandidate, service: CandidateApi, liveResponse: MutableLiveData<SyncResult>): Disposable {
        liveResponse.postValue(SyncResult(0))
        return CandidateDataSource.deleteCandidate(candidate, service, liveResponse)
    }

    fun refreshCandidateForTag(candidate: TrCandidate, tag: TrTag, service: CandidateApi, liveResponse: MutableLiveData<SyncResult>): Disposable {
        liveResponse.postValue(SyncResult(0))
        return CandidateDataSource.removeTagFromCandidate(candidate, tag, service, liveResponse)
    }

    /**
     * Same as fetchCandidateById, except that it uses defaultService instead of a service from the
     * caller.
     */
    fun refreshCandidateById(id: String, liveResponse: MutableLiveData<SyncResult>): Disposable {
        liveResponse.postValue(SyncResult(0))
        return CandidateDataSource.getCandidateById(id, defaultService, liveResponse)
    }

    /**
     * Unlike fetchCandidatesForTag, no tag narrows the fetch, so every page goes through the
     * syncer.
     */
    fun fetchCandidatesPage(dao: CandidateSyncer, pagingFilter: CursorFilter, searchFilters: FilterSet, service: CandidateApi, liveResponse: MutableLiveData<SyncResult>): Disposable {
        liveResponse.postValue(SyncResult(0))
        return CandidateDataSource.fetchCandidatesWithoutTag(dao, pagingFilter, searchFilters, service, liveResponse)
    }

    @JvmStatic
    fun fetchCandidatesForTag(syncer: CandidateSyncer?, tag: TrTag?, page: CursorFilter?, searchFilters: FilterSet, service: CandidateApi, liveResponse: MutableLiveData<SyncResult>): Disposable {
        liveResponse.postValue(SyncResult(0))
        // page is nullable in the signature but must not be null. The !! throws
        // NullPointerException before the data source is called, though SyncResult(0) has already
        // been posted.
        return CandidateDataSource.fetchCandidates(syncer, tag, page!!, searchFilters, service, liveResponse)
    }

    fun updateCandidate(candidate: CandidateParcel, service: CandidateApi, liveResponse: MutableLiveData<SyncResult>): Disposable {
        liveResponse.postValue(SyncResult(0))
        return CandidateDataSource.updateCandidate(candidate, service, liveResponse)
    }

}
