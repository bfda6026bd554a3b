/*
 * Retrofit description of the user endpoints: sign-in, password reset, token info, forwarding
 * updates, push-device registration and logout, each returning an RxJava Single. Flags such as
 * remember_me and forwarding_enabled travel as strings. A nested TokenInfoDefaults helper fills in
 * a default token_request before calling getTokenInfo.
 */
package com.dorvazo.android.network.user;

import com.dorvazo.android.network.authentication.AuthenticationResponse;

import app.response.notification.NotificationResponse;
import app.response.status.StatusResponse;
import app.response.typed.TypedMessageResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import io.reactivex.Single;

public interface UserService{

    /**
     * Interface fields are implicitly public static final, so every reader gets the single
     * INSTANCE held by the nested class, whose private constructor blocks other instances.
     */
    Companion Companion = UserService.Companion.INSTANCE;

    @FormUrlEncoded
    @POST("api/v1/dorvazo/user/authenticate")
    Single<AuthenticationResponse> authenticate(
            @Field("username") String username,
            @Field("password") String password,
            @Field("remember_me") String rememberMe
    );

    @FormUrlEncoded
    @POST("api/v1/dorvazo/user/forgot_password")
    Single<TypedMessageResponse> forgotPassword(@Field("username") String username);

    @GET("api/v1/dorvazo/user/token_info")
    Single<AuthenticationResponse> getTokenInfo(@Query("token_request") String tokenRequest);

    /**
     * Both forwarding updates use GET on the same path; the second also sends forwarding_number.
     */
    @GET("api/v1/dorvazo/user/update")
    Single<AuthenticationResponse> updateForwarding(
            @Query("account_id") String accountId,
            @Query("forwarding_enabled") String forwarding
    );

    @GET("api/v1/dorvazo/user/update")
    Single<AuthenticationResponse> updateForwardingWithNumber(@Query("account_id") String accountId, @Query("forwarding_enabled") String forwarding, @Query("forwarding_number") String forwardingNumber);

    @GET("api/v1/dorvazo/user/add_push_device")
    Single<StatusResponse> addPushDevice(@Query("device_id") String deviceId, @Query("device_token") String deviceToken);

    @GET("api/v1/dorvazo/user/remove_push_device")
    Single<StatusResponse> removePushDevice(@Query("device_id") String deviceId, @Query("device_token") String deviceToken);

    @GET("api/v1/dorvazo/user/logout")
    Single<NotificationResponse> logout(@Query("device_id") String deviceId, @Query("device_token") String deviceToken, @Query("account_id") String accountId);

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

     public static final class TokenInfoDefaults {
        // Uses "true" for token_request when bit 0 of the defaults mask is set.
        public static  Single getTokenInfo(UserService service, String tokenRequest, int defaultsMask, Object superCallMarker) {
            // A non-null marker is rejected with UnsupportedOperationException before any request
            // is built.
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tokenInfo");
            } else {
                // Example: a mask of 3 gives 3 & 1 = 1, so tokenRequest becomes "true" whatever
                // was passed in. A mask of 2 gives 0, so the caller's value is sent unchanged.
                if ((defaultsMask & 1) != 0) {
                    tokenRequest = "true";
                }

                return service.getTokenInfo(tokenRequest);
            }
        }
    }
}
