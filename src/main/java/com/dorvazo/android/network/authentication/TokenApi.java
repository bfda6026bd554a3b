package com.dorvazo.android.network.authentication;

import f.g0;

import io.reactivex.Single;

public interface TokenApi {

    /**
     * Fetches a token for the given userId; the result arrives as a Single.
     */
    Single<g0> fetchToken(String userId);
}
