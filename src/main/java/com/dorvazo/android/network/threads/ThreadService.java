/*
 * Retrofit description of the paged thread-list request. It sends user, account type, filter,
 * sort, page number and page size as string query parameters and returns the result as an RxJava
 * Single.
 */
package com.dorvazo.android.network.threads;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Single;

public interface ThreadService {

    @GET("api/v1/dorvazo/threads")
    Single<ThreadsResponse> getThreads(
            @Query("username") String username,
            @Query("account_type") String accountType,
            @Query("filter") String filter,
            @Query("sort") String sort,
            @Query("page") String page,
            @Query("items_per_page") String itemsPerPage,
            @Query("account_id") String accountId
    );
}
