package com.dorvazo.android.network.candidate;

import app.response.status.StatusResponse;

import i.b0.f_2;
import i.b0.o;
import i.b0.t;

import io.reactivex.Single;

public interface CandidateApi {

    @f_2("api/v1/dorvazo/candidates")
    Single<CandidateListResponse> getCandidates(@t("status") String status,
                                                @t("filter") String filter,
                                                @t("items_per_page") String pageSize,
                                                @t("sort") String sortField,
                                                @t("account_id") String accountId);

    /**
     * Both lookup and update identify the candidate by candidate_id plus account_id.
     */
    @f_2("api/v1/dorvazo/candidate")
    Single<CandidateDetailResponse> fetchCandidate(@t("candidate_id") String candidateId, @t("account_id") String accountId);

    /**
     * Sends the jobName argument in the job_title field and the channel alongside the account.
     */
    @i.b0.e_2
    @o("api/v1/dorvazo/candidate/update")
    Single<CandidateDetailResponse> updateCandidate(@i.b0.c_2("candidate_id") String candidateId,
                                                   @i.b0.c_2("first_name") String firstName,
                                                   @i.b0.c_2("last_name") String lastName,
                                                   @i.b0.c_2("job_title") String jobName,
                                                   @i.b0.c_2("phone") String phone,
                                                   @i.b0.c_2("account_id") String accountId,
                                                   @i.b0.c_2("channel") String channel);

    /**
     * Delete and tag removal return a StatusResponse, not the updated candidate.
     */
    @i.b0.e_2
    @o("api/v1/dorvazo/candidate/delete")
    Single<StatusResponse> deleteCandidate(@i.b0.c_2("candidate_id") String candidateId,
                                         @i.b0.c_2("account_id") String accountId);

    @i.b0.e_2
    @o("api/v1/dorvazo/candidate/remove_tag")
    Single<StatusResponse> removeTag(@i.b0.c_2("candidate_id") String candidateId,
                                           @i.b0.c_2("tag_name") String tag,
                                           @i.b0.c_2("account_id") String accountId);

    /**
     * The value passed as jobGuid is sent in the phone field.
     */
    @i.b0.e_2
    @o("api/v1/dorvazo/candidate/add")
    Single<CandidateDetailResponse> addCandidate(@i.b0.c_2("first_name") String firstName,
                                                @i.b0.c_2("last_name") String lastName,
                                                @i.b0.c_2("job_title") String jobTitle,
                                                @i.b0.c_2("phone") String jobGuid,
                                                @i.b0.c_2("account_id") String accountId,
                                                @i.b0.c_2("channel") String channel);

    /**
     * Same endpoint as getCandidates, with an extra cursor parameter. Both take all paging values
     * as strings.
     */
    @f_2("api/v1/dorvazo/candidates")
    Single<CandidateListResponse> getCandidatesByCursor(@t("status") String status,
                                                        @t("cursor") String cursor,
                                                        @t("filter") String filter,
                                                        @t("items_per_page") String pageSize,
                                                        @t("sort") String sortField,
                                                        @t("account_id") String accountId);
}
