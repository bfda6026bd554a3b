/*
 * Response body for a single tag; the "tag" key maps onto the tag field, and addTag returns it.
 */
package com.dorvazo.android.network.tags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.base.response.BaseResponse;

public class TagResponse extends BaseResponse {

    @SerializedName("tag")
    @Expose
    public TrTag tag;
}
