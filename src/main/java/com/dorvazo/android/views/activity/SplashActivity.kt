/*
 * Full-screen launch screen that requests the push token and, after one second, routes the user.
 * Logged-out users go to LoginActivity. Logged-in users get their stored cloud environment applied
 * first. They then go to either the notification's conversation or DashboardActivity, and the
 * splash finishes in every case.
 */
package com.dorvazo.android.views.activity

import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import app.util.SessionPrefs
import app.util.Utils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.dorvazo.android.R
import com.dorvazo.android.network.CloudEnvironment
import com.dorvazo.android.network.NetworkConfig
import timber.log.Timber
import kotlinx.serialization.json.Json

class SplashActivity : BaseActivity() {
    /**
     * startupAction is posted to this handler, so removing its callbacks cancels a pending route.
     */
    private val handler = Handler()

    private fun fetchDeviceToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(FirebaseTokenCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.act_splash)
        fetchDeviceToken()
        // Clears any earlier posting so only one delayed startupAction is pending.
        handler.removeCallbacks(startupAction)
        handler.postDelayed(startupAction, 1000)// 1 sec
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending route, so no screen is started after the splash is destroyed.
        handler.removeCallbacks(startupAction)
    }

    private val startupAction = Runnable {
        fetchDeviceToken()
        if (Utils.isLoggedIn()) {
            // Falls back to CloudEnvironment.DEFAULT when nothing is stored, and applies the
            // environment before any networked screen opens.
            val environment = SessionPrefs.getCloudEnvironment() ?: CloudEnvironment.DEFAULT

            NetworkConfig.updateEnvironment(environment)
            when {
                // The notification route is taken only when both keys are in the extras; a message
                // alone goes to the dashboard.
                intent.extras?.containsKey("messageObject") == true && intent.extras?.containsKey(
                    "threadObject"
                ) == true -> {
                    val threadJson = intent.extras?.get("threadObject") as String
                    val json = Json {
                        // Only candidateId is modelled, so the other fields in the payload must be
                        // tolerated.
                        ignoreUnknownKeys = true
                    }

                    // Open the conversation with the candidate named in the notification.
                    val threadNotification =
                        json.decodeFromString(ThreadNotification.serializer(), threadJson)
                    val i = Intent(activity, ConversationActivity::class.java)
                    i.putExtra("candidateId", threadNotification.candidateId)
                    val stackBuilder = TaskStackBuilder.create(activity)
                    // Adds the parent activities from the manifest, so back from the conversation
                    // leads to its parent instead of leaving the app.
                    stackBuilder.addNextIntentWithParentStack(i)
                    stackBuilder.startActivities()
                }
                else ->
                    startActivity(Intent(activity, DashboardActivity::class.java))
            }
        } else {
            val intent = Intent(activity, LoginActivity::class.java)
            startActivity(intent)
        }

        finish()
    }

    /**
     * On failure it only logs, leaving any previously stored token in place.
     */
    private object FirebaseTokenCallback : OnCompleteListener<String> {
        override fun onComplete(task: Task<String>) {
            if (!task.isSuccessful) {
                Timber.w(task.exception, "getInstanceId failed")
                return
            }

            val token = task.result
            Timber.d("Firebase device token received")
            Utils.storeString("DEVICE_TOKEN", token)
        }
    }
}
