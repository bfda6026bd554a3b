/*
 * Keeps the login state in a BehaviorProcessor that starts at LOGGED_OUT, so each getAuthStatus
 * subscriber first gets the latest state. logIn and logOut publish new states.
 */
package com.dorvazo.android.network.websocket

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

class AuthStatusRepository {
    private val statusProcessor = BehaviorProcessor.createDefault(SessionState.LOGGED_OUT)

    private fun publish(connectionState: SessionState) {
        statusProcessor.onNext(connectionState)
    }

    fun getAuthStatus(): Flowable<SessionState> {
        return statusProcessor
    }

    fun logOut() {
        publish(SessionState.LOGGED_OUT)
    }

    fun logIn() {
        publish(SessionState.LOGGED_IN)
    }
}
