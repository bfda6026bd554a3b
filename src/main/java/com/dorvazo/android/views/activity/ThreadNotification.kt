/*
 * Carries the candidateId read from a notification's thread payload.
 */
package com.dorvazo.android.views.activity

import kotlinx.serialization.Serializable

@Serializable
data class ThreadNotification(val candidateId: String)
