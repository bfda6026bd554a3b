package com.dorvazo.android

import android.app.Activity
import com.dorvazo.stub.StubBackend
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Robolectric is the device: the app runs under MainApplication as the manifest declares it, and its
 * servers are the stand-in backend (stubs/server), reached through the hosts file the JVM is given.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /** Started before the app's first HTTPS call, so the JVM trusts its certificate. */
    val server: StubBackend = StubBackend.start()

    @Before
    fun startDevice() {
        server.reset()
        // Android starts the manifest's content providers with the app; Robolectric leaves it to us.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.dorvazo.android.firebaseinitprovider")
    }

    /** Runs the main looper, letting the app's background calls finish, until [done] holds. */
    fun waitUntil(timeoutMillis: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** The activity [from] started last, as the device would start it. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        check(intent?.component?.className == type.name) { "expected ${type.simpleName}, got $intent" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
