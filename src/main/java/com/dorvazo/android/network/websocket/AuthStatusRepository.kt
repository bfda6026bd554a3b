package com.dorvazo.android.network.websocket

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

class AuthStatusRepository {
    /**
     * New subscribers get the latest status replayed. Before any call, that status is LOGGED_OUT.
     */
    private val statusProcessor = BehaviorProcessor.createDefault(AuthStatus.LOGGED_OUT)

    private fun publish(connectionState: AuthStatus) {
        statusProcessor.onNext(connectionState)
    }

    fun getAuthStatus(): Flowable<AuthStatus> {
        return statusProcessor
    }

    fun logOut() {
        publish(AuthStatus.LOGGED_OUT)
    }

    fun logIn() {
        publish(AuthStatus.LOGGED_IN)
    }
}
