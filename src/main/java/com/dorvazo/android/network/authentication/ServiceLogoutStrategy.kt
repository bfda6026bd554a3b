/*
 * Implements SessionApi by calling userService.logout with the device id, device token and
 * customer id. The empty map turns whatever the call emits into Unit, so callers see only success
 * or error.
 */
package com.dorvazo.android.network.authentication

import app.util.Utils
import com.dorvazo.android.network.user.UserService
import com.dorvazo.android.views.activity.BaseActivity
import io.reactivex.Single

/**
 * Logs out through the app's own service: user/logout ends the session and drops this device's
 * push registration, sent with the same device id and token as the push switch uses.
 */
class ServiceLogoutStrategy(private val activity: BaseActivity, private val userService: UserService) : SessionApi {

    override fun fetchSession(): Single<Unit> {
        return userService.logout(Utils.getDeviceId(activity), Utils.getDeviceToken(), Utils.getCustomerId())
            .map { }
    }
}
