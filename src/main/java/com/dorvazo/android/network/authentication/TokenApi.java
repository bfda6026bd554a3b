/*
 * Declares one call that fetches a token for a user id and emits Unit through a Single.
 */
package com.dorvazo.android.network.authentication;

import kotlin.Unit;

import io.reactivex.Single;

public interface TokenApi {

    Single<Unit> fetchToken(String userId);
}
