/*
 * Retrofit declarations for the job endpoints, each returning an RxJava Single and scoped by
 * account id: a paged, filtered and sorted job list, a candidate lookup for one job, and a
 * form-encoded job creation. Every argument is a String, so callers format page numbers and sizes
 * themselves.
 */
package com.dorvazo.android.network.campaigns;

import com.dorvazo.android.network.base.response.BaseResponse;
import com.dorvazo.android.network.base.response.CampaignsResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;

import io.reactivex.Single;

public interface CampaignApi {

    @GET("api/v1/dorvazo/jobs")
    Single<CampaignsResponse> getJobs(@Query("filter") String filter,
                                      @Query("page") String pageNumber,
                                      @Query("items_per_page") String pageSize,
                                      @Query("sort") String sortField,
                                      @Query("account_id") String accountId);

    /**
     * CampaignRepository passes nocount as "false" and reads only the paging count from this
     * reply.
     */
    @GET("api/v1/dorvazo/job/candidates")
    Single<BaseResponse> getJobCandidates(@Query("job_id") String jobId,@Query("nocount") String nocount, @Query("account_id") String accountId);

    @FormUrlEncoded
    @POST("api/v1/dorvazo/job/add")
    Single<AddCampaignResponse> addJob(@Field("name") String name,
                                       @Field("code") String code,
                                       @Field("url") String url,
                                       @Field("account_id") String accountId);
}
