package com.dorvazo.android.network.campaigns;

import com.dorvazo.android.network.base.response.BaseResponse;
import com.dorvazo.android.network.base.response.CampaignsResponse;

import i.b0.f_2;
import i.b0.o;
import i.b0.t;

import io.reactivex.Single;

public interface CampaignApi {

    /**
     * Paging values travel as strings, so callers pass "1" and "40" rather than numbers.
     */
    @f_2("api/v1/dorvazo/jobs")
    Single<CampaignsResponse> getJobs(@t("filter") String filter,
                                      @t("page") String pageNumber,
                                      @t("items_per_page") String pageSize,
                                      @t("sort") String sortField,
                                      @t("account_id") String accountId);

    @f_2("api/v1/dorvazo/job/candidates")
    Single<BaseResponse> getJobCandidates(@t("job_id") String jobId,@t("nocount") String nocount, @t("account_id") String accountId);

    /**
     * Wire fields differ from parameter names: firstName is sent as name, lastName as code, id as
     * url.
     */
    @i.b0.e_2
    @o("api/v1/dorvazo/job/add")
    Single<AddCampaignResponse> addJob(@i.b0.c_2("name") String firstName,
                                       @i.b0.c_2("code") String lastName,
                                       @i.b0.c_2("url") String id,
                                       @i.b0.c_2("account_id") String accountId);
}
