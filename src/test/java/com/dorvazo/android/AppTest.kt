/*
 * Base class for the app tests: each test resets the backend, then usually seeds a user, logs in,
 * launches and steps from activity to activity. waitUntil is how tests let asynchronous work
 * finish, pumping the main looper and polling a condition. next and controller share state: every
 * next call replaces controller, so a recreate acts on the activity built last.
 */
package com.dorvazo.android

import android.app.Activity
import app.viewmodel.LoginViewModel
import com.dorvazo.android.views.activity.SplashActivity
import com.dorvazo.stub.StubBackend
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Robolectric is the device: the app runs under MainApplication as the manifest declares it, and its
 * servers are the stand-in backend (stubs/server), reached through the hosts file the JVM is given.
 * The app keeps its store in statics, so the pom gives each test class a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /** Started before the app's first HTTPS call, so the JVM trusts its certificate. */
    val server: StubBackend = StubBackend.start()

    @Before
    fun startDevice() {
        // Runs before every test so users, candidates and messages from an earlier test are gone.
        server.reset()
        // Android starts the manifest's content providers with the app; Robolectric leaves it to us.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.dorvazo.android.firebaseinitprovider")
    }

    /** The recruiter the tests act as, with a personal inbox. */
    fun seedRecruiter(): StubBackend.User = server.addUser(RECRUITER, PASSWORD, "Rita", "Cruz", "+15550100100")

    /** Logs in as the login screen does (through LoginViewModel), storing the session the app runs with. */
    fun logIn(userName: String = RECRUITER, password: String = PASSWORD) {
        var done = false
        // Success sets done, and waitUntil runs the looper until that happens or 15 seconds pass.
        LoginViewModel().login(userName, password).subscribe({ done = true }, { throw it })
        waitUntil { done }
    }

    /** Starts the app at its launcher activity, as the device does, and returns the screen it routes to. */
    fun launch(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper by one second so the splash's delayed work runs and starts its
        // next activity before next reads it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return next(splash)
    }

    /** Runs the main looper, letting the app's background calls finish, until [done] holds. */
    fun waitUntil(timeoutMillis: Long = 15000, done: () -> Boolean) {
        // The condition is checked before the deadline, so a condition that becomes true on the
        // last pass still wins. With the default 15000 ms and a 20 ms sleep, the loop makes at
        // most about 750 passes.
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            // Once the deadline passes, check throws IllegalStateException with "timed out
            // waiting".
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** The controller of the activity [next] started last, to stop or recreate it as the device would. */
    lateinit var controller: ActivityController<Activity>

    /** Starts the activity [from] started last, with its intent, as the device would. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity {
        // nextStartedActivity removes the intent it returns, so each started activity is built
        // once; if there is none, the message names the starting class.
        val intent = checkNotNull(shadowOf(from).nextStartedActivity) { "${from.javaClass.simpleName} started nothing" }
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through create, start and resume, so its views are ready on
        // return.
        controller = Robolectric.buildActivity(type, intent).setup()
        return controller.get()
    }

    companion object {
        /**
         * Shared by seedRecruiter and logIn's defaults, so the user seeded and the user logged in
         * always match.
         */
        const val RECRUITER = "recruiter@example.com"
        const val PASSWORD = "secret-1"
    }
}
