/*
 * Opens the app's Scarlet websocket session and reports its lifecycle, connection and socket
 * events to the log. initialize must run first: it publishes LOGGED_IN, builds an OkHttp socket
 * factory for a URL that carries the token, and gives Scarlet a lifecycle combined from the app's
 * foreground state and the auth state. Each incoming text payload is parsed on the io scheduler
 * into a TrMessage for messageCache and a TrConversation for ConversationStore, the latter only
 * when the current inbox allows it. isConnected follows socket open, close and failure events.
 */
package com.dorvazo.android.network.websocket

import android.annotation.SuppressLint
import android.app.Application
import app.candidates.ConversationStore
import app.candidates.MessageCache
import app.util.SessionPrefs
import app.util.Utils
import com.google.gson.GsonBuilder
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.network.threads.ThreadDeserializer
import com.dorvazo.android.network.messages.DateDeserializer
import okhttp3.OkHttpClient
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import com.tinder.scarlet.Event
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.State
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.android.AndroidLifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import io.reactivex.Flowable
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit

object WebSocketManager {
    private val authStatusRepository = AuthStatusRepository()
    val messageCache: MessageCache = MessageCache()
    /**
     * It is written from io-scheduler callbacks, so it is volatile for readers on other threads.
     */
    @Volatile var isConnected = false

    @SuppressLint("CheckResult")
    fun initialize(application: Application) {
        // Publishing LOGGED_IN before AuthStateMapper subscribes means the BehaviorProcessor hands
        // it LOGGED_IN at once. Otherwise it would get the LOGGED_OUT default, which would keep
        // the socket stopped.
        authStatusRepository.logIn()

        // OkHttp treats a read timeout of zero as no timeout, so a quiet socket is not dropped for
        // lack of incoming data.
        val client = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()
        // The token is read once here, and the URL does not change until initialize runs again.
        val url = buildSocketUrl(SessionPrefs.getSessionToken())

        // The URL carries the session token, so it is not logged
        timber.log.Timber.d("Initializing websocket...")

        val factory = client.newWebSocketFactory(url)

        // The connection lifecycle is bound to both the application and the auth state. That is
        // how logIn and logOut here take effect.
        // Scarlet 0.1.12 starts the application lifecycle only at the next activity resume; 0.2,
        // which this was written for, starts it at once, as the app is in the foreground here.
        val foreground = LifecycleRegistry()
        // startWith pushes Started ahead of the foreground stream's own values, so the registry
        // begins in the Started state.
        Flowable.fromPublisher(AndroidLifecycle.ofApplicationForeground(application)).startWith(Lifecycle.State.Started).subscribe(foreground)
        val scarletConfig = Scarlet.Builder().webSocketFactory(factory)
                .lifecycle(foreground.combineWith(AuthStateMapper(authStatusRepository)))
                .addStreamAdapterFactory(
                        RxJava2StreamAdapterFactory()
                )
        // Scarlet implements SessionStore, and RxJava2StreamAdapterFactory lets its methods return
        // Rx streams.
        val sessionStore: SessionStore = scarletConfig.build().create(SessionStore::class.java)

        // The three subscriptions below are not kept, which is why CheckResult is suppressed. They
        // live as long as their streams.
        sessionStore.observeEvents()
                .observeOn(Schedulers.io())
                .subscribe({
                    val event = it

                    // Used as an expression, each when must be exhaustive. The OnWebSocket branch
                    // returns from the lambda, so nothing is logged twice.
                    val line = when (event) {
                        is Event.OnLifecycle.StateChange<*> -> {
                            // Stopped is matched with is because it has subtypes such as
                            // WithReason. The other states are single objects compared by
                            // equality.
                            when (event.state) {
                                is Lifecycle.State.Stopped -> "\uD83C\uDF1A On Lifecycle Stop"
                                Lifecycle.State.Started -> "\uD83C\uDF1D On Lifecycle Start"
                                Lifecycle.State.Destroyed -> "\uD83D\uDCA5 On Lifecycle Terminate"
                            }
                        }
                        is Event.OnStateChange<*> -> {
                            when (event.state) {
                                State.Disconnected -> "\uD83D\uDEEC Disconnected"
                                is State.Disconnecting -> "⏳ Disconnecting"
                                is State.Connecting -> "⏳ Connecting"
                                is State.Connected -> "\uD83D\uDEEB Connected"
                                State.Destroyed -> "\uD83D\uDCA5 Destroyed"
                                is State.WaitingToRetry -> "\uD83D\uDCA4 WaitingToRetry"
                            }
                        }
                        Event.OnRetry -> "⏰ Should Connect"
                        Event.OnLifecycle.Terminate -> "\uD83D\uDCA5 On Lifecycle Terminate"
                        // Socket events are logged by observeWebSocketEvent.
                        is Event.OnWebSocket -> return@subscribe
                    }
                    timber.log.Timber.d(line)
                },
                        timber.log.Timber::e)

        sessionStore.observeWebSocketEvent()
                .observeOn(Schedulers.io())
                .subscribe({
                    // Only failure, close and open change isConnected, and a closing socket keeps
                    // its last value.
                    val line = when (it) {
                        is WebSocket.Event.OnMessageReceived -> "\uD83D\uDEF0\uFE0F On WebSocket NewMessageUpdate Received"
                        is WebSocket.Event.OnConnectionFailed -> {
                            isConnected = false
                            "\uD83D\uDEF0\uFE0F On WebSocket SocketConnection Failed"
                        }
                        is WebSocket.Event.OnConnectionClosing -> "\uD83D\uDEF0\uFE0F On WebSocket SocketConnection Closing"
                        is WebSocket.Event.OnConnectionClosed -> {
                            isConnected = false
                            "\uD83D\uDEF0\uFE0F On WebSocket SocketConnection Closed"
                        }
                        is WebSocket.Event.OnConnectionOpened<*> -> {
                            isConnected = true
                            "\uD83D\uDEF0\uFE0F On WebSocket SocketConnection Opened"
                        }
                    }
                    timber.log.Timber.d(line)
                },
                        timber.log.Timber::e)

        sessionStore.observeMessages()
                .observeOn(Schedulers.io())
                .subscribe({
                    timber.log.Timber.d("Web socket message: $it")
                    try {
                        // Each payload must be a JSON object with message and thread keys. A
                        // missing key makes get throw before anything is saved, and the catch
                        // below skips the payload.
                        val jsonObject = org.json.JSONObject(it)
                        val messageString = jsonObject.get("message").toString()
                        val threadString = jsonObject.get("thread").toString()

                        // A date matching neither DateDeserializer pattern throws here, so the
                        // thread from the same payload is not saved either.
                        val message = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create().fromJson(messageString, TrMessage::class.java)
                        message?.let(messageCache::saveMessage)

                        val conversation = GsonBuilder().registerTypeAdapterFactory(ThreadDeserializer()).create().fromJson(threadString, TrConversation::class.java)
                        conversation?.let {
                            // For example, a USER inbox drops a thread owned by another user name,
                            // while any other account type saves every thread.
                            if (Utils.getCurrentInbox().accountType != "USER" || it.userName == Utils.getCurrentInbox().userName) {
                                ConversationStore.saveConversation(it)
                            } else {
                                timber.log.Timber.d("Currently in personal inbox, not syncing incoming team message real-time.")
                            }
                        }
                    } catch (e: Exception) {
                        // Catching here keeps one malformed payload from ending the message
                        // subscription.
                        timber.log.Timber.e(e.localizedMessage)
                    }
                })
    }

    /**
     * Publishes LOGGED_OUT, which AuthStateMapper turns into Lifecycle.State.Stopped.WithReason.
     */
    fun logOut() {
        authStatusRepository.logOut()
    }
}
