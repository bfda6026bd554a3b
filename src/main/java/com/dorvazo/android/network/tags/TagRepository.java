/*
 * Loads, creates and deletes tags through TagService and reports progress to a caller-supplied
 * MutableLiveData<SyncResult>. Each call subscribes on the io scheduler, is observed on the main
 * thread and returns its Disposable so the caller can cancel it. A success posts SyncResult(1) and
 * then hands the result to TagManager or, for the two loaders, to a sync object when one is given.
 */
package com.dorvazo.android.network.tags;

import androidx.lifecycle.MutableLiveData;

import app.candidates.CandidateTagSync;
import app.candidates.TagManager;
import app.candidates.TagSyncBase;
import app.response.status.StatusResponse;
import app.sync.model.SyncResult;
import app.util.CursorFilter;
import app.util.Utils;

import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.network.client.ApiObserver;
import com.dorvazo.android.network.client.FilterSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TagRepository {

    /**
     * Builds the query from the cursor filter plus the advanced filters and requests one page of
     * 40 tags with sort key "-id". A null tagSync sends the tags straight to TagManager.fetchTags.
     * Otherwise they are queued on tagSync with the same filters, so the sync object decides when
     * they are stored.
     */
    public static Disposable loadTags(TagSyncBase tagSync, CursorFilter filter, FilterSet advancedFilters, TagService tagService, MutableLiveData<SyncResult> mutableLiveData) {
        String accountId = Utils.getCustomerId();

        FilterSet condition = filter.buildCondition();
        // The advanced filters are merged into the condition returned by buildCondition before it
        // becomes the filter query string.
        condition.addAllFilters(advancedFilters);

        return tagService.getAllTags(condition.toString(), "40", "-id", accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<TagsResponse>(mutableLiveData) {
                    @Override
                    public void onSuccess(TagsResponse tagsResponse) {
                        // The success result is posted before the tags are handed on, so observers
                        // can see SyncResult(1) before the tags are stored.
                        mutableLiveData.postValue(new SyncResult(1));
                        if (tagSync == null) {
                            TagManager.fetchTags(tagsResponse.tags, filter, advancedFilters);
                        } else {
                            tagSync.enqueueRequest(tagsResponse.tags, filter, advancedFilters);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, so the base observer's handling happens before
                        // failure code 2 is posted.
                        super.onError(e);
                        mutableLiveData.postValue(new SyncResult(2));
                    }
                });
    }

    public static Disposable loadCandidateTags(CandidateTagSync tagSync, TrCandidate candidate, CursorFilter cursorFilter, FilterSet advancedFilters, TagService tagService, MutableLiveData<SyncResult> mutableLiveData) {
        String accountId = Utils.getCustomerId();
        FilterSet condition = cursorFilter.buildCondition();
        condition.addAllFilters(advancedFilters);

        // Same request as loadTags but limited to one candidate by its id. With a null tagSync the
        // tags go to TagManager.fetchTagsForCandidate together with the candidate.
        return tagService.getCandidateTags(candidate.getId(), condition.toString(), "40", "-id", accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<TagsResponse>(mutableLiveData) {
                    @Override
                    public void onSuccess(TagsResponse tagsResponse) {
                        mutableLiveData.postValue(new SyncResult(1));
                        if (tagSync == null) {
                            TagManager.fetchTagsForCandidate(candidate, tagsResponse.tags, cursorFilter, advancedFilters);
                        } else {
                            tagSync.enqueueRequest(tagsResponse.tags, cursorFilter, advancedFilters);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mutableLiveData.postValue(new SyncResult(2));
                    }
                });
    }

    /**
     * Neither this method nor deleteTag overrides onError, so a failure is handled only by
     * ApiObserver and no SyncResult(2) is posted here. The returned tag is saved locally only
     * after the server accepts it.
     */
    public static Disposable createTag(String tagName, TagService tagService, MutableLiveData<SyncResult> mutableLiveData) {
        return tagService.addTag(tagName, Utils.getCustomerId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<TagResponse>(mutableLiveData) {
                    @Override
                    public void onSuccess(TagResponse tagResponse) {
                        mutableLiveData.postValue(new SyncResult(1));
                        TagManager.saveTag(tagResponse.tag);
                    }
                });
    }

    public static Disposable deleteTag(String tagName, TagService tagService, MutableLiveData<SyncResult> mutableLiveData) {
        return tagService.removeTag(tagName, Utils.getCustomerId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<StatusResponse>(mutableLiveData) {
                    @Override
                    public void onSuccess(StatusResponse statusResponse) {
                        mutableLiveData.postValue(new SyncResult(1));
                        // The local tag is removed by name only after the server reports success,
                        // so a failed request leaves it in place.
                        TagManager.removeTagByName(tagName);
                    }
                });
    }
}
