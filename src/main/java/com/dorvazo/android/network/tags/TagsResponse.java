/*
 * Response body for a tag list; the list starts empty, so a response without a "tags" key gives an
 * empty list rather than null.
 */
package com.dorvazo.android.network.tags;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.network.base.response.BaseResponse;

import java.util.ArrayList;

public class TagsResponse extends BaseResponse {
    @SerializedName("tags")
    @Expose
    public ArrayList<TrTag> tags = new ArrayList<>();
}
