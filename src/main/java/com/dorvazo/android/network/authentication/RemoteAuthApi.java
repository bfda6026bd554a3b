package com.dorvazo.android.network.authentication;

import i.t;

public interface RemoteAuthApi {

        /**
         * The email goes out as the "username" query parameter, not as "email".
         */
        @i.b0.f_2("api/v1/dorvazo/remote_auth_info")
        Object getRemoteAuthInfo(@i.b0.t("username") String email, f.l0.d_2<? super t<RemoteAuthsResponse>> continuation);

}
