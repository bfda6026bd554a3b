/*
 * Checks the push path while the app has no live socket. The server's realtime frame is captured
 * on a separate WebSocket and handed to the messaging service as message data, and it must land in
 * the local store. A launcher intent carrying the same extras must then open the conversation over
 * the dashboard and load the candidate and both messages. A shadow of Instrumentation routes
 * multi-user stack starts into Robolectric's recorded starts so they can be read back. pushedBy
 * owns its socket only for the length of one action.
 */
package com.dorvazo.android

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.widget.TextView
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.pushnotification.MyFirebaseMessagingService
import com.dorvazo.android.views.activity.ConversationActivity
import com.dorvazo.android.views.activity.DashboardActivity
import com.dorvazo.android.views.activity.MainApplication
import com.dorvazo.android.views.activity.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The shadow is registered for this class only, so the stack the splash starts shows up in
 * shadowOf(...).nextStartedActivity.
 */
@Config(shadows = [PushTest.TaskStackInstrumentation::class])
class PushTest : AppTest() {
    /** Robolectric records activities started by startActivities but not by TaskStackBuilder's startActivitiesAsUser. */
    @Implements(Instrumentation::class)
    class TaskStackInstrumentation : ShadowInstrumentation() {
        @Implementation
        protected fun execStartActivitiesAsUser(who: Context, thread: IBinder?, token: IBinder?, target: Activity?,
                                                intents: Array<Intent>, options: Bundle?, userId: Int): Int {
            // Ignores the user id, forwards to the recorded path, and reports 0 as the start
            // result.
            execStartActivities(who, thread, token, target, intents, options)
            return 0
        }
    }

    @Test
    fun pushIsStoredAndItsTapOpensTheConversation() {
        seedRecruiter()
        val ann = server.addCandidate(RECRUITER, "Ann", "Lee", "(555) 010-0101", "Nurse", "sms")
        server.send(RECRUITER, ann, "Free on Tuesday?")
        logIn()

        // The app's socket is down (no dashboard yet); Firebase hands over what the server pushes.
        val push = pushedBy { server.receiveReply(ann, "Yes, all day.") }
        // RemoteMessage data holds only string values, so each pushed sub-object is serialized
        // back to JSON text under its key.
        val data = mapOf("messageObject" to push["message"].toString(), "threadObject" to push["thread"].toString())
        Robolectric.setupService(MyFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())
        val store = MainApplication.getBoxStore()
        // waitUntil polls, so storing may still be finishing after onMessageReceived returns.
        waitUntil { store.boxFor(TrMessage::class.java).all.any { it.messageText == "Yes, all day." } }
        // singleOrNull gives null for zero or for more than one conversation, so a duplicate
        // thread fails the check as surely as a missing one.
        waitUntil { store.boxFor(TrConversation::class.java).all.singleOrNull()?.candId == ann }

        // The notification tap: the launcher gets the push data as extras.
        val tap = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        // Every data entry becomes an extra, just as a notification tap would deliver it.
        data.forEach { (key, value) -> tap.putExtra(key, value) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java, tap).setup().get()
        // Advances the main looper by one second so that delayed work posted during setup runs
        // before the started intents are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Started as a stack, latest first: the conversation over its parent, the dashboard.
        val open = shadowOf(splash).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, open.component!!.className)
        assertEquals(DashboardActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Built from the recorded intent, so the conversation receives exactly the extras the
        // splash passed on.
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, open).setup().get()
        // Ann is not stored yet: the conversation fetches her.
        waitUntil { chat.findViewById<TextView>(R.id.txt_name_title).text.toString() == "Ann Lee" }
        // The list reads newest first: the pushed reply above the recruiter's earlier message.
        waitUntil { ChatScreens.messages(chat) == listOf("Yes, all day.", "Free on Tuesday?") }
    }

    /** What the server pushes to the recruiter's devices while [action] runs, read on a socket of our own. */
    private fun pushedBy(action: () -> Unit): JsonObject {
        // Frames and the open signal cross from OkHttp's reader thread through blocking queues, so
        // the test thread can wait on them with a timeout.
        val frames = LinkedBlockingQueue<String>()
        val opened = LinkedBlockingQueue<Boolean>()
        val socket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://rt-aws-us.prd.sample-cloud.example/ws/${server.login(RECRUITER)}").build(),
            object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: okhttp3.Response) { opened.add(true) }
                override fun onMessage(webSocket: WebSocket, text: String) { frames.add(text) }
            })
        // The action runs only after the socket is open, so the push it causes has a listener; a
        // null from poll fails with IllegalStateException.
        checkNotNull(opened.poll(10, TimeUnit.SECONDS))
        Thread.sleep(300)
        action()
        // Only the first frame is returned, and anything pushed after it is dropped along with the
        // queue.
        val frame = checkNotNull(frames.poll(10, TimeUnit.SECONDS)) { "nothing pushed" }
        // 1000 is the normal-closure code.
        socket.close(1000, null)
        return JsonParser.parseString(frame).asJsonObject
    }
}
