/*
 * Gson hook for TrCandidate that removes the tags and fullTags keys from each candidate object
 * before handing it to the parent preRead.
 */
package com.dorvazo.android.network.candidate;

import com.google.gson.JsonElement;
import com.dorvazo.android.database.model.TrCandidate;
import com.dorvazo.android.database.model.Utilities.HookedTypeAdapterFactory;

public class CandidateJsonPreprocessor extends HookedTypeAdapterFactory<TrCandidate> {

    public CandidateJsonPreprocessor() {
        super(TrCandidate.class);
    }

    @Override
    protected void preRead(JsonElement jsonElement) {
        // getAsJsonObject throws if the element is not a JSON object; removing a key that is
        // absent does nothing.
        jsonElement.getAsJsonObject().remove("tags");
        jsonElement.getAsJsonObject().remove("fullTags");
        super.preRead(jsonElement);
    }
}
