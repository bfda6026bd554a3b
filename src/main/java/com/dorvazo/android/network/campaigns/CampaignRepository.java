/*
 * Static helpers that call CampaignApi on the io scheduler, deliver results on the main thread and
 * report progress through a SyncResult LiveData. loadCampaigns merges cursor conditions and extra
 * filters into one JSON filter string, fetches the first page and hands the campaigns to
 * CampaignStore or to a CampaignSyncer. getCampaignCount returns a Single of a job's candidate
 * count that has not been subscribed yet. addCampaign posts a new job. Failures flow through
 * ApiObserver, which posts a SyncResult carrying the server's message.
 */
package com.dorvazo.android.network.campaigns;

import androidx.lifecycle.MutableLiveData;

import app.candidates.CampaignStore;
import app.candidates.CampaignSyncer;
import app.sync.model.SyncResult;
import app.util.CursorFilter;
import app.util.Utils;

import com.dorvazo.android.database.model.NameParts;
import com.dorvazo.android.network.base.response.CampaignsResponse;
import com.dorvazo.android.network.client.ApiObserver;
import com.dorvazo.android.network.client.FilterSet;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CampaignRepository {
    public static Disposable loadCampaigns(final CampaignSyncer campaignSyncer, CursorFilter cursorFilter, FilterSet additionalFilters, CampaignApi api, MutableLiveData<SyncResult> resultLiveData) {
        String accountId = Utils.getCustomerId();
        FilterSet finalFilter = cursorFilter.buildCondition();

        // The extra filters are appended after the cursor conditions, so the serialized array
        // lists them last; an empty combined set serializes to an empty filter string.
        finalFilter.addAllFilters(additionalFilters);

        // Only page 1 with 40 items is requested. The returned Disposable lets the caller cancel
        // the request.
        return api.getJobs(finalFilter.toString(), "1", "40", "-id", accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<CampaignsResponse>(resultLiveData) {
                    @Override
                    public void onSuccess(CampaignsResponse response) {
                        resultLiveData.postValue(new SyncResult(1));
                        // Without a syncer the campaigns go straight to CampaignStore on the main
                        // thread; with a syncer they are queued on it instead.
                        if (campaignSyncer == null) {
                            CampaignStore.syncCampaigns(response.campaigns, cursorFilter, additionalFilters);
                        } else {
                            campaignSyncer.enqueueCampaigns(response.campaigns, cursorFilter, additionalFilters);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // super.onError posts a result carrying the extracted message and then
                        // calls onErrorMessage; the next line posts another result with the same
                        // code and no message set.
                        super.onError(error);
                        resultLiveData.postValue(new SyncResult(2));
                    }
                });
    }

    public static Single<Integer> getCampaignCount(String jobGuid, CampaignApi api, MutableLiveData<SyncResult> resultLiveData) {
        // This is posted as soon as the method is called, before anyone subscribes. The returned
        // Single does nothing until it is subscribed, and its errors bypass ApiObserver, so
        // resultLiveData gets no further result from this request.
        resultLiveData.postValue(new SyncResult(0));
        return api.getJobCandidates(jobGuid,"false", Utils.getCustomerId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map((response) -> {
                    int count = 0;
                    // A response without a paging object maps to a count of 0.
                    if(response.getPaging() != null)
                        count = response.getPaging().getCount();
                    return count;
                });
    }

    public static Disposable addCampaign(NameParts nameParts, CampaignApi api, MutableLiveData<SyncResult> resultLiveData) {
        String accountId = Utils.getCustomerId();

        return api.addJob(nameParts.getFirstName(), nameParts.getLastName(), nameParts.getNickname(), accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiObserver<AddCampaignResponse>(resultLiveData) {
                    @Override
                    public void onSuccess(AddCampaignResponse response) {
                        resultLiveData.postValue(new SyncResult(1));
                        CampaignStore.removeCampaign(response.job);
                    }
                });
    }
}
