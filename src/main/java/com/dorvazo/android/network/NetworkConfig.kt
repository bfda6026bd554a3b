package com.dorvazo.android.network

import app.util.AnalyticsHelper
import app.util.InboxType
import app.util.SessionPrefs

object NetworkConfig {
    var lookupEndpoint: String = Deployment.PRD.lookupUrl
        private set

    private var currentEnvironment: CloudEnvironment? = null

    /**
     * Never returns null: when unset, it logs an error and returns CloudEnvironment.DEFAULT
     * without storing it, so every call logs again until updateEnvironment runs.
     */
    fun getCurrentEnvironment(): CloudEnvironment {
        if (currentEnvironment == null) {
            AnalyticsHelper.logError("Region should have been set. This is an error. Falling back to prod..")
        }
        return currentEnvironment ?: CloudEnvironment.DEFAULT
    }

    /**
     * With a null deployment, lookupEndpoint keeps its current value, but the environment is still
     * replaced and persisted.
     */
    fun updateEnvironment(environment: CloudEnvironment?, deployment: Deployment? = null) {
        currentEnvironment = environment
        SessionPrefs.setCloudEnvironment(environment)
        deployment?.lookupUrl?.let { lookupEndpoint = it }
        AnalyticsHelper.logWarning("New lookup endpoint: ${deployment?.lookupUrl}; New region: $environment")
    }

    var folder: InboxType = InboxType.INBOX
}
