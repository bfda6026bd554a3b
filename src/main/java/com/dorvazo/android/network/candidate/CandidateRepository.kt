/*
 * Sends candidate create, fetch, update, delete, tag-removal and paged list requests through a
 * CandidateApi, and reports each outcome into a MutableLiveData<SyncResult> that the caller
 * supplies. Each request reads the customer id from Utils, builds the Rx call, runs it on the io
 * scheduler, delivers the result on the Android main thread and returns the Disposable so the
 * caller can cancel it. Every nested observer extends ApiObserver. Each posts SyncResult(1) on
 * success and SyncResult(2) on error, and on success pushes the returned or affected data into
 * CandidateCache or a CandidateSyncer. The same LiveData reaches each observer twice: once as its
 * own field and once through the ApiObserver base constructor.
 */
package com.dorvazo.android.network.candidate

import androidx.lifecycle.MutableLiveData

import app.candidates.CandidateCache
import app.candidates.CandidateSyncer
import app.response.status.StatusResponse
import app.sync.model.SyncResult
import app.util.CursorFilter
import app.util.Utils

import com.dorvazo.android.database.model.CandidateParcel
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.database.model.TrTag
import com.dorvazo.android.network.client.ApiObserver
import com.dorvazo.android.network.client.FilterSet

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Repository class for all candidate-related API calls
 */
object CandidateRepository {

    /**
     * Sends the parcel's names, job title, phone number and channel id with the current customer
     * id; unlike updateCandidate, the parcel's id is not sent.
     */
    fun addCandidate(candidate: CandidateParcel, service: CandidateApi,
                     liveResponse: MutableLiveData<SyncResult>): Disposable {
        val accountId = Utils.getCustomerId()
        val call = service.addCandidate(candidate.firstName,
                candidate.lastName,
                candidate.jobTitle,
                candidate.phoneNumber,
                accountId,
                candidate.channel.id)

        // subscribeOn puts the network call on the io scheduler and observeOn runs the observer
        // callbacks on the main thread; disposing the returned Disposable stops those callbacks.
        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(CandidateRepository.AddCandidateObserver(liveResponse, liveResponse))
    }

    /**
     * Only the candidate id and customer id go to the server; the observer keeps the whole
     * TrCandidate for its success step.
     */
    fun deleteCandidate(candidate: TrCandidate, service: CandidateApi,
                        liveResponse: MutableLiveData<SyncResult>): Disposable {
        val accountId = Utils.getCustomerId()
        val call = service.deleteCandidate(candidate.id,
                accountId)

        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(CandidateRepository.DeleteCandidateObserver(liveResponse,
                        candidate, liveResponse))
    }

    /**
     * The tag is identified to the server by its name, while the observer keeps both the candidate
     * and tag objects to update the cache afterwards.
     */
    fun removeTagFromCandidate(candidate: TrCandidate, tag: TrTag, service: CandidateApi,
                               liveResponse: MutableLiveData<SyncResult>): Disposable {
        val accountId = Utils.getCustomerId()
        val call = service.removeTag(candidate.id,
                tag.name,
                accountId)

        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(CandidateRepository.RemoveTagObserver(liveResponse,
                        candidate, tag, liveResponse))
    }

    /**
     * The LiveData only carries the status; the fetched candidate itself is handed to
     * CandidateCache by GetCandidateObserver.
     */
    fun getCandidateById(id: String, service: CandidateApi,
                                liveResponse: MutableLiveData<SyncResult>): Disposable {
        val accountId = Utils.getCustomerId()
        val call = service.fetchCandidate(id, accountId)

        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(CandidateRepository.GetCandidateObserver(liveResponse, liveResponse))
    }


    fun fetchCandidates(dao: CandidateSyncer?, tag: TrTag?,
                        pagingFilter: CursorFilter,
                        searchFilters: FilterSet,
                        service: CandidateApi,
                        liveResponse: MutableLiveData<SyncResult>): Disposable {
        val accountId = Utils.getCustomerId()
        // The cursor condition built from pagingFilter is extended with the filters in
        // searchFilters, and the merged set is turned into one query argument with toString.
        val filters = pagingFilter.buildCondition()
        filters.addAllFilters(searchFilters)
        // The other query arguments are fixed literals, so every page request sends the same
        // status, size and ordering strings; only the filter string varies between pages.
        val call = service.getCandidates("active",
                filters.toString(),
                "40",
                "-id",
                accountId)

        // pagingFilter and searchFilters also go to the observer, so the returned page is stored
        // together with the filters that produced it.
        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(CandidatesObserver(liveResponse, tag, dao, pagingFilter,
                        searchFilters, liveResponse))
    }


    /**
     * Behaves like fetchCandidates with a null tag, but the syncer here is non-null, so results
     * always go to dao.enqueueCandidates rather than CandidateCache.
     */
    fun fetchCandidatesWithoutTag(dao: CandidateSyncer,
                                  pagingFilter: CursorFilter,
                                  searchFilters: FilterSet,
                                  service: CandidateApi,
                                  liveResponse: MutableLiveData<SyncResult>): Disposable {
        return fetchCandidates(dao, null, pagingFilter, searchFilters,
                service, liveResponse)
    }

    /**
     * Sends the same fields as addCandidate plus the parcel's id.
     */
    fun updateCandidate(candidate: CandidateParcel, service: CandidateApi,
                        liveResponse: MutableLiveData<SyncResult>): Disposable {
        val accountId = Utils.getCustomerId()
        val call = service.updateCandidate(candidate.id,
                candidate.firstName,
                candidate.lastName,
                candidate.jobTitle,
                candidate.phoneNumber,
                accountId,
                candidate.channel.id)

        return call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(CandidateRepository.UpdateCandidateObserver(liveResponse,
                        liveResponse))
    }


    class AddCandidateObserver(
            private val liveResponse: MutableLiveData<SyncResult>,
            resultLiveData: MutableLiveData<SyncResult>
    ) : ApiObserver<CandidateDetailResponse>(resultLiveData) {
        /**
         * Only the status reaches the LiveData; the created candidate from the response is passed
         * to CandidateCache.replaceDuplicateCandidates.
         */
        override fun onSuccess(candidateResponse: CandidateDetailResponse) {
            liveResponse.postValue(SyncResult(1))
            val candidate = candidateResponse.candidate
            CandidateCache.replaceDuplicateCandidates(candidate)
        }

        override fun onError(e: Throwable) {
            // super.onError runs first, so the ApiObserver base sees the error before this class
            // posts its own SyncResult(2). That result carries the exception's localized message,
            // which the other observers do not set.
            super.onError(e)
            val result = SyncResult(2)
            result.setMessage(e.localizedMessage)
            liveResponse.postValue(result)
            timber.log.Timber.e(e.localizedMessage)
        }
    }

    class DeleteCandidateObserver(
            private val liveResponse: MutableLiveData<SyncResult>,
            private val candidate: TrCandidate,
            resultLiveData: MutableLiveData<SyncResult>
    ) : ApiObserver<StatusResponse>(resultLiveData) {
        /**
         * The StatusResponse body is not read; reaching onSuccess alone counts as success.
         */
        override fun onSuccess(response: StatusResponse) {
            liveResponse.postValue(SyncResult(1))
            CandidateCache.saveCandidate(candidate)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            liveResponse.postValue(SyncResult(2))
            timber.log.Timber.e(e.localizedMessage)
        }
    }

    class RemoveTagObserver(
            private val liveResponse: MutableLiveData<SyncResult>,
            private val candidate: TrCandidate,
            private val tag: TrTag,
            resultLiveData: MutableLiveData<SyncResult>
    ) : ApiObserver<StatusResponse>(resultLiveData) {
        override fun onSuccess(response: StatusResponse) {
            liveResponse.postValue(SyncResult(1))
            // The cache changes only after the server call succeeds; this class's onError path
            // leaves the cached candidate untouched.
            CandidateCache.removeTagFromCandidate(candidate, tag)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            liveResponse.postValue(SyncResult(2))
            timber.log.Timber.e(e.localizedMessage)
        }
    }

    class GetCandidateObserver(
            private val liveResponse: MutableLiveData<SyncResult>,
            resultLiveData: MutableLiveData<SyncResult>
    ) : ApiObserver<CandidateDetailResponse>(resultLiveData) {
        /**
         * Success handling is the same as in AddCandidateObserver; on error this one posts
         * SyncResult(2) without a message.
         */
        override fun onSuccess(candidateResponse: CandidateDetailResponse) {
            liveResponse.postValue(SyncResult(1))
            val candidate = candidateResponse.candidate
            CandidateCache.replaceDuplicateCandidates(candidate)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            liveResponse.postValue(SyncResult(2))
            timber.log.Timber.e(e.localizedMessage)
        }
    }

    class CandidatesObserver(
            private val liveResponse: MutableLiveData<SyncResult>,
            private val tag: TrTag?,
            private val dao: CandidateSyncer?,
            private val pagingFilter: CursorFilter,
            private val searchFilters: FilterSet,
            resultLiveData: MutableLiveData<SyncResult>
    ) : ApiObserver<CandidateListResponse>(resultLiveData) {
        /**
         * A page is routed by the two nullable fields: a non-null tag selects the tag-specific
         * path, and a non-null syncer takes the page instead of CandidateCache. For example,
         * fetchCandidatesWithoutTag leaves tag null and supplies a syncer, so the page goes to
         * dao.enqueueCandidates. A call to fetchCandidates with a tag and a null dao lands in
         * CandidateCache.cacheTagCandidates.
         */
        override fun onSuccess(candidatesResponse: CandidateListResponse) {
            liveResponse.postValue(SyncResult(1))
            val candidates = candidatesResponse.candidates
            if (tag != null) {
                if (dao != null) {
                    dao.enqueueTagCandidates(tag, candidates,
                            pagingFilter, searchFilters)
                } else {
                    CandidateCache.cacheTagCandidates(tag, candidates,
                            pagingFilter, searchFilters)
                }
            } else {
                // Cache candidates without any tag
                if (dao != null) {
                    dao.enqueueCandidates(candidates, pagingFilter, searchFilters)
                } else {
                    CandidateCache.cacheCandidatePage(candidates, pagingFilter,
                            searchFilters)
                }
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            liveResponse.postValue(SyncResult(2))
            timber.log.Timber.e(e.localizedMessage)
        }
    }

    class UpdateCandidateObserver(
            private val liveResponse: MutableLiveData<SyncResult>,
            resultLiveData: MutableLiveData<SyncResult>
    ) : ApiObserver<CandidateDetailResponse>(resultLiveData) {
        /**
         * Unlike the add and fetch observers, this one updates the cache before posting the
         * status.
         */
        override fun onSuccess(candidateResponse: CandidateDetailResponse) {
            val updatedCandidate = candidateResponse.candidate
            CandidateCache.replaceDuplicateCandidates(updatedCandidate)
            liveResponse.postValue(SyncResult(1))
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            liveResponse.postValue(SyncResult(2))
            timber.log.Timber.e(e.localizedMessage)
        }
    }
}
