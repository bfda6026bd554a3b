/*
 * Response body for a thread list; "threads" maps onto a list that starts empty, so a response
 * without that key still gives an empty list.
 */
package com.dorvazo.android.network.threads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.TrConversation;
import com.dorvazo.android.network.base.response.BaseResponse;

import java.util.ArrayList;

public class ThreadsResponse extends BaseResponse {
    @SerializedName("threads")
    @Expose
    public ArrayList<TrConversation> threads = new ArrayList<>();
}
