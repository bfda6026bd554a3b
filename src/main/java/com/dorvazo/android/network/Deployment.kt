/*
 * Each of the three deployment tiers supplies its own web, API, realtime and lookup endpoints by
 * overriding the abstract properties. NetworkConfig.updateEnvironment copies the chosen
 * deployment's lookupUrl into its lookupEndpoint.
 */
package com.dorvazo.android.network

enum class Deployment {
    DEV {
        override val appUrl: String = "https://staging1.sample-web.example"
        override val apiUrl: String = "https://api-azure-us.dev.sample-cloud.example"

        override val realtimeAwsUrl = "wss://rt-aws-us.dev.sample-cloud.example/ws"
        override val realtimeAzureUrl = "wss://rt-azure-us.dev.sample-cloud.example/ws"
        override val lookupUrl = "https://lookup.dev.sample-cloud.example"
    },
    STG {
        override val appUrl: String = "https://test1.sample-web.example"
        override val apiUrl: String = "https://api-azure-us.stg.sample-cloud.example"

        override val realtimeAwsUrl = "wss://rt-aws-us.stg.sample-cloud.example/ws"
        override val realtimeAzureUrl = "wss://rt-azure-us.stg.sample-cloud.example/ws"
        override val lookupUrl = "https://lookup.stg.sample-cloud.example"
    },
    PRD {
        override val appUrl: String = "https://app1.sample-web.example"
        override val apiUrl: String = "https://api-azure-us.prd.sample-cloud.example"

        override val realtimeAwsUrl = "wss://rt-aws-us.prd.sample-cloud.example/ws"
        override val realtimeAzureUrl = "wss://rt-azure-us.prd.sample-cloud.example/ws"
        override val lookupUrl = "https://lookup.prd.sample-cloud.example"
    };

    /**
     * These two properties are not overridden, so every constant returns the same value, DEV and
     * STG included.
     */
    val fedUrl: String = "https://fed1.sample-web.example"
    val awsGovRealtimeUrl: String = "wss://rt-awsgov-us.prd.sample-cloud.example/ws"

    abstract val appUrl: String
    abstract val apiUrl: String

    abstract val realtimeAwsUrl: String
    abstract val realtimeAzureUrl: String
    abstract val lookupUrl: String
}
