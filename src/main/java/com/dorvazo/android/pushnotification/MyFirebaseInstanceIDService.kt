/*
 * Persists each refreshed push token under the "DEVICE_TOKEN" key, the same key SplashActivity
 * writes when it fetches the token.
 */
package com.dorvazo.android.pushnotification

import app.util.Utils
import com.google.firebase.messaging.FirebaseMessagingService
import timber.log.Timber

class MyFirebaseInstanceIDService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.d("Refreshed token received")
        saveToken(token)
    }

    private fun saveToken(token: String) {
        Utils.storeString("DEVICE_TOKEN", token)
    }
}
