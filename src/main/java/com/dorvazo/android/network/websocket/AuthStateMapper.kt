package com.dorvazo.android.network.websocket

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry

class AuthStateMapper private constructor(
        authStatusRepository: AuthStatusRepository,
        private val stateProcessor: LifecycleRegistry
) : Lifecycle by stateProcessor {

    constructor(authStatusRepository: AuthStatusRepository) : this(
            authStatusRepository,
            LifecycleRegistry()
    )

    /**
     * Each auth status becomes a Lifecycle.State value pushed into stateProcessor, which backs the
     * delegated Lifecycle. LOGGED_OUT maps to the value that WebSocketManager logs as "On
     * Lifecycle Stop".
     */
    init {
        authStatusRepository.getAuthStatus()
                .map {
                    when (it) {
                        SessionState.LOGGED_IN -> Lifecycle.State.Started
                        SessionState.LOGGED_OUT -> Lifecycle.State.Stopped.WithReason()
                    }
                }
                .subscribe(stateProcessor)
    }

}
