/*
 * Appends the token as a path segment to the realtime URL.
 */
package com.dorvazo.android.network.websocket

import com.dorvazo.android.network.NetworkConfig

fun buildSocketUrl(token: String): String {
    return "${NetworkConfig.getCurrentEnvironment().realtimeUrl}/$token"
}
