/*
 * Gson reply model for a candidate list, marked for RAVE validation; message and candidates start
 * as an empty string and an empty list.
 */
package com.dorvazo.android.network.candidate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory;
import com.dorvazo.android.network.base.response.BaseResponse;

import java.util.ArrayList;

@com.uber.rave.annotation.Validated(factory = RaveValidatorFactory.class)
public class CandidateListResponse extends BaseResponse {
    @SerializedName("message")
    @Expose
    public String message = "";

    /**
     * An omitted candidates key leaves this empty list in place.
     */
    @SerializedName("candidates")
    @Expose
    public ArrayList<TrCandidate> candidates = new ArrayList<>();
}
