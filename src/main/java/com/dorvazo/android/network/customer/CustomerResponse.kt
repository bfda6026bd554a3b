/*
 * Models the JSON body of the customer endpoint for both Gson and kotlinx.serialization: a
 * required customer object with three optional string fields.
 */
package com.dorvazo.android.network.customer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorvazo.android.network.base.response.BaseResponse
import kotlinx.serialization.Serializable

@Serializable
data class CustomerResponse(
    @Expose
    @SerializedName("customer")
    val customer: Customer
): BaseResponse() {
    /**
     * Every field is nullable with a null default, so a key absent from the JSON yields null.
     */
    @Serializable
    data class Customer(
        @Expose
        @SerializedName("tosId")
        val tosId: String? = null,
        @Expose
        @SerializedName("name")
        val name: String? = null,
        @Expose
        @SerializedName("salesforceAccountId")
        val salesforceAccountId: String? = null,
    )
}
