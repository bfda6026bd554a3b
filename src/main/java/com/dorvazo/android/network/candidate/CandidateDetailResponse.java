/*
 * Gson reply model for one candidate, marked for RAVE validation through RaveValidatorFactory; the
 * candidate field is private and read through getCandidate().
 */
package com.dorvazo.android.network.candidate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.Utilities.RaveValidatorFactory;
import com.dorvazo.android.network.base.response.BaseResponse;

@com.uber.rave.annotation.Validated(factory = RaveValidatorFactory.class)
public class CandidateDetailResponse extends BaseResponse {
    /**
     * Keeps "" when the JSON omits the message key.
     */
    @SerializedName("message")
    @Expose
    public String message = "";

    @SerializedName("candidate")
    @Expose
    private TrCandidate candidate;

    public TrCandidate getCandidate() {
        return candidate;
    }
}
