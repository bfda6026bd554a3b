/*
 * Holds one candidate record decoded with kotlinx.serialization, and all three fields must be
 * present.
 */
package com.dorvazo.android.network.campaigns

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Candidate(
    @SerialName("candidateId")
    val candidateId: String,
    val name: String,
    val added: String
)
