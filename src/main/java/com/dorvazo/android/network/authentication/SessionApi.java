/*
 * Declares one call that fetches a session and emits Unit once through an RxJava Single.
 */
package com.dorvazo.android.network.authentication;

import kotlin.Unit;

import io.reactivex.Single;

public interface SessionApi {

    Single<Unit> fetchSession();

}
