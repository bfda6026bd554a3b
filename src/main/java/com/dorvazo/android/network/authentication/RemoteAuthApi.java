/*
 * A Retrofit suspend-style endpoint that calls GET remote_auth_info, sending the email as the
 * username query and resuming through a Kotlin continuation.
 */
package com.dorvazo.android.network.authentication;

import retrofit2.Response;

public interface RemoteAuthApi {

        @retrofit2.http.GET("api/v1/dorvazo/remote_auth_info")
        Object getRemoteAuthInfo(@retrofit2.http.Query("username") String email, kotlin.coroutines.Continuation<? super Response<RemoteAuthsResponse>> continuation);

}
