/*
 * Suspending Retrofit call that fetches basic customer data; account_id defaults to
 * Utils.getCustomerId(), which is evaluated on each call.
 */
package com.dorvazo.android.network.customer

import app.util.Utils
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface CustomerApi {
    @GET("api/v1/dorvazo/customer/basic")
    suspend fun getCustomer(
        @Query("account_id")
        accountId: String = Utils.getCustomerId()
    ): Response<CustomerResponse>
}
