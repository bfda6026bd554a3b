/*
 * Retrofit description of the tag endpoints, each returning an RxJava Single. The three GET
 * methods share one path and differ only in the query parameters they send. The POST methods send
 * form-encoded fields to add or remove a tag on the account or on one candidate. Page size and
 * sort travel as strings, so callers pass values such as "40" and "-id".
 */
package com.dorvazo.android.network.tags;

import com.dorvazo.android.network.base.response.BaseResponse;

import app.response.status.StatusResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Single;

public interface TagService {

    @GET("api/v1/dorvazo/tags")
    Single<TagsResponse> getCandidateTags(@Query("candidate_id") String candidateId, @Query("filter") String filter, @Query("items_per_page") String itemsPerPage,
                                          @Query("sort") String sort, @Query("account_id") String accountId);

    /**
     * Sends the id under "mark_tags_of_candidate" instead of "candidate_id", so the server gets a
     * different query than getCandidateTags would send for the same id.
     */
    @GET("api/v1/dorvazo/tags")
    Single<TagsResponse> getMarkedCandidateTags(@Query("mark_tags_of_candidate") String markerId, @Query("filter") String filter, @Query("items_per_page") String itemsPerPage,
                                                @Query("sort") String sort, @Query("account_id") String accountId);

    @GET("api/v1/dorvazo/tags")
    Single<TagsResponse> getAllTags(@Query("filter") String filter, @Query("items_per_page") String itemsPerPage, @Query("sort") String sort,
                                    @Query("account_id") String accountId);

    @FormUrlEncoded
    @POST("api/v1/dorvazo/tags/add")
    Single<TagResponse> addTag(@Field("tag_name") String tag, @Field("account_id") String accountId);

    @FormUrlEncoded
    @POST("api/v1/dorvazo/tags/remove")
    Single<StatusResponse> removeTag(@Field("tag_name") String tag, @Field("account_id") String accountId);

    @FormUrlEncoded
    @POST("api/v1/dorvazo/candidate/remove_tag")
    Single<StatusResponse> removeCandidateTag(@Field("tag_name") String tag, @Field("candidate_id") String candidateId, @Field("account_id") String accountId);

    @FormUrlEncoded
    @POST("api/v1/dorvazo/candidate/add_tag")
    Single<BaseResponse> addCandidateTag(@Field("tag_name") String tag, @Field("candidate_id") String candidateId, @Field("account_id") String accountId);
}
