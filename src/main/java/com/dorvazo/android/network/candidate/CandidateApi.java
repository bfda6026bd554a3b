/*
 * Retrofit declarations for the candidate endpoints: two list queries, a single fetch, and
 * form-encoded add, update, delete and tag removal. Each call carries the account id and returns
 * an RxJava Single. List and detail calls decode into CandidateListResponse and
 * CandidateDetailResponse, while delete and tag removal decode into StatusResponse. Every argument
 * is a String, so callers format page sizes and other values themselves.
 */
package com.dorvazo.android.network.candidate;

import app.response.status.StatusResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;

import io.reactivex.Single;

public interface CandidateApi {

    @GET("api/v1/dorvazo/candidates")
    Single<CandidateListResponse> getCandidates(@Query("status") String status,
                                                @Query("filter") String filter,
                                                @Query("items_per_page") String pageSize,
                                                @Query("sort") String sortField,
                                                @Query("account_id") String accountId);

    /**
     * Returns one candidate wrapped in CandidateDetailResponse; the candidate is read through
     * getCandidate().
     */
    @GET("api/v1/dorvazo/candidate")
    Single<CandidateDetailResponse> fetchCandidate(@Query("candidate_id") String candidateId, @Query("account_id") String accountId);

    @FormUrlEncoded
    @POST("api/v1/dorvazo/candidate/update")
    Single<CandidateDetailResponse> updateCandidate(@Field("candidate_id") String candidateId,
                                                   @Field("first_name") String firstName,
                                                   @Field("last_name") String lastName,
                                                   @Field("job_title") String jobName,
                                                   @Field("phone") String phone,
                                                   @Field("account_id") String accountId,
                                                   @Field("channel") String channel);

    /**
     * Only the candidate id and account id are sent; the reply is parsed as StatusResponse, not as
     * a candidate.
     */
    @FormUrlEncoded
    @POST("api/v1/dorvazo/candidate/delete")
    Single<StatusResponse> deleteCandidate(@Field("candidate_id") String candidateId,
                                         @Field("account_id") String accountId);

    /**
     * The tag is named by its text in tag_name; the reply is a StatusResponse.
     */
    @FormUrlEncoded
    @POST("api/v1/dorvazo/candidate/remove_tag")
    Single<StatusResponse> removeTag(@Field("candidate_id") String candidateId,
                                           @Field("tag_name") String tag,
                                           @Field("account_id") String accountId);

    /**
     * Takes the same form fields as updateCandidate without candidate_id; the reply is parsed as
     * CandidateDetailResponse.
     */
    @FormUrlEncoded
    @POST("api/v1/dorvazo/candidate/add")
    Single<CandidateDetailResponse> addCandidate(@Field("first_name") String firstName,
                                                @Field("last_name") String lastName,
                                                @Field("job_title") String jobTitle,
                                                @Field("phone") String phone,
                                                @Field("account_id") String accountId,
                                                @Field("channel") String channel);

    /**
     * Uses the same path and parameters as getCandidates plus a cursor query. Retrofit leaves a
     * null cursor out of the URL, which makes the request match getCandidates.
     */
    @GET("api/v1/dorvazo/candidates")
    Single<CandidateListResponse> getCandidatesByCursor(@Query("status") String status,
                                                        @Query("cursor") String cursor,
                                                        @Query("filter") String filter,
                                                        @Query("items_per_page") String pageSize,
                                                        @Query("sort") String sortField,
                                                        @Query("account_id") String accountId);
}
