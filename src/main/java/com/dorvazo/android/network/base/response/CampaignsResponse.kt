/*
 * Response whose campaigns come from the JSON "jobs" array and default to empty, alongside the
 * inherited result and paging.
 */
package com.dorvazo.android.network.base.response

import com.google.gson.annotations.Expose
import com.dorvazo.android.network.campaigns.Campaign
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class CampaignsResponse(
    @JvmField
    @Expose
    @SerialName("jobs")
    val campaigns: List<Campaign> = mutableListOf()
) : BaseResponse()
