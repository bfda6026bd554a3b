/*
 * Callback handed a single TrCandidate through onCandidate.
 */
package com.dorvazo.android.adapter.candidate;

import com.dorvazo.android.database.model.TrCandidate;

public interface CandidateListener {
    void onCandidate(TrCandidate candidate);
}
