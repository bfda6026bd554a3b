package com.dorvazo.android.network.websocket

class AuthStateMapper private constructor(
        authStatusRepository: AuthStatusRepository,
        private val stateProcessor: d.m.b.t.c_2
) : d.m.b.d_2 by stateProcessor {

    constructor(authStatusRepository: AuthStatusRepository) : this(
            authStatusRepository,
            d.m.b.t.c_2()
    )

    /**
     * Each auth status becomes a d.m.b.e_2 value pushed into stateProcessor, which backs the
     * delegated d.m.b.d_2. LOGGED_OUT maps to the value that WebSocketManager logs as "On
     * Lifecycle Stop".
     */
    init {
        authStatusRepository.getAuthStatus()
                .map {
                    when (it) {
                        AuthStatus.LOGGED_IN -> d.m.b.e_2.b_2
                        AuthStatus.LOGGED_OUT -> d.m.b.e_2.c_2
                    }
                }
                .subscribe(stateProcessor)
    }

}
