/*
 * Gson reply model for adding a job: the BaseResponse fields plus the job returned under the "job"
 * key as a TrCampaign.
 */
package com.dorvazo.android.network.campaigns;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.TrCampaign;
import com.dorvazo.android.network.base.response.BaseResponse;

public class AddCampaignResponse extends BaseResponse {
    @SerializedName("job")
    @Expose
    public TrCampaign job;
}
