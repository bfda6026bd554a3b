package com.dorvazo.android.network.authentication;

import f.g0;

import io.reactivex.Single;

public interface SessionApi {

    /**
     * Fetches the session with no arguments; the result arrives as a Single.
     */
    Single<g0> fetchSession();

}
