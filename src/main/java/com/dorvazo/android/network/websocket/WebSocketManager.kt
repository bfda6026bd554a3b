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
import g.b0
import g.d0
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit

object WebSocketManager {
    private val authStatusRepository = AuthStatusRepository()
    val scope: MessageCache = MessageCache()
    /**
     * Set from socket events on io threads. Open sets it true, failure or closed sets it false,
     * and closing leaves it unchanged.
     */
    var isConnected = false

    @SuppressLint("CheckResult")
    fun initialize(application: Application) {
        // Published before the mapper exists. The processor replays LOGGED_IN to the mapper once
        // it subscribes.
        authStatusRepository.logIn()

        val client = b0.a().K(0, TimeUnit.MILLISECONDS).b()
        // The token is read only here. Every request the factory below builds reuses this URL, so
        // a new token needs another initialize call.
        val url = buildSocketUrl(SessionPrefs.getSessionToken())

        // The URL carries the session token, so it is not logged
        j.a.a.a("Initializing websocket...")

        val factory = d.m.b.y.c.a(client, d.m.b.y.c.a.f_2(
                { d0.a().i(url).b() },
                { d.m.b.y.a.c }
        ))

        // The connection lifecycle is bound to both the application and the auth state. That is
        // how logIn and logOut here take effect.
        val scarletConfig = d.m.b.m.b_2(
                lifecycle = com.tinder.scarlet.lifecycle.android.a.b(application).a(AuthStateMapper(authStatusRepository)),
                streamAdapterFactories = listOf(
                        d.m.b.w.b.c_2()
                )
        )
        val sessionStore: SessionStore = d.m.b.m(factory, scarletConfig).f(SessionStore::class.java)

        sessionStore.observeProfile()
                .observeOn(Schedulers.io())
                .subscribe({
                    val event = it.a()

                    // This only picks a label. Both when blocks cover every case, so a new event
                    // or state type will not compile until it is listed.
                    val line = when (event) {
                        is d.m.b.c_2.a -> {
                            when (event.a()) {
                                d.m.b.e_2.c_2 -> "\uD83C\uDF1A On Lifecycle Stop"
                                d.m.b.e_2.b_2 -> "\uD83C\uDF1D On Lifecycle Start"
                                d.m.b.e_2.a -> "\uD83D\uDCA5 On Lifecycle Terminate"
                            }
                        }
                        is d.m.b.c_2.b_2 -> {
                            when (it.b()) {
                                d.m.b.o.d_2 -> "\uD83D\uDEEC Disconnected"
                                is d.m.b.o.e_2 -> "⏳ Disconnecting"
                                is d.m.b.o.b_2 -> "⏳ Connecting"
                                is d.m.b.o.a -> "\uD83D\uDEEB Connected"
                                d.m.b.o.c_2 -> "\uD83D\uDCA5 Destroyed"
                                is d.m.b.o.f_2 -> "\uD83D\uDCA4 WaitingToRetry"
                            }
                        }
                        d.m.b.c_2.c_3 -> "⏰ Should Connect"
                    }
                    j.a.a.a(line)
                },
                        j.a.a::d)

        sessionStore.observeUser()
                .observeOn(Schedulers.io())
                .subscribe({
                    // isConnected changes only in this subscription.
                    val line = when (it) {
                        is d.m.b.y.b_2.f_2 -> "\uD83D\uDEF0\uFE0F On WebSocket NewMessageUpdate Received"
                        is d.m.b.y.b_2.d_2 -> {
                            isConnected = false
                            "\uD83D\uDEF0\uFE0F On WebSocket SocketConnection Failed"
                        }
                        is d.m.b.y.b_2.c_2 -> "\uD83D\uDEF0\uFE0F On WebSocket SocketConnection Closing"
                        is d.m.b.y.b_2.b_3 -> {
                            isConnected = false
                            "\uD83D\uDEF0\uFE0F On WebSocket SocketConnection Closed"
                        }
                        is d.m.b.y.b_2.e_2 -> {
                            isConnected = true
                            "\uD83D\uDEF0\uFE0F On WebSocket SocketConnection Opened"
                        }
                    }
                    j.a.a.a(line)
                },
                        j.a.a::d)

        sessionStore.observeToken()
                .observeOn(Schedulers.io())
                .subscribe({
                    j.a.a.a("Web socket message: $it")
                    // Any exception while reading or parsing a frame is caught below. One bad
                    // frame is dropped without ending the subscription.
                    try {
                        val jsonObject = h.d.c_2(it)
                        val messageString = jsonObject.a("message").toString()
                        val threadString = jsonObject.a("thread").toString()

                        // Dates use the same DateDeserializer as the REST path. The message is
                        // saved before the thread is parsed, so a bad thread still leaves the
                        // message stored.
                        val message = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create().fromJson(messageString, TrMessage::class.java)
                        message?.let(scope::saveMessage)

                        val conversation = GsonBuilder().registerTypeAdapterFactory(ThreadDeserializer()).create().fromJson(threadString, TrConversation::class.java)
                        conversation?.let {
                            // In a "USER" inbox, only conversations whose userName matches the
                            // inbox are stored. Any other inbox type stores every conversation.
                            if (Utils.getCurrentInbox().inboxType != "USER" || it.userName == Utils.getCurrentInbox().userName) {
                                ConversationStore.saveConversation(it)
                            } else {
                                j.a.a.a("Currently in personal inbox, not syncing incoming team message real-time.")
                            }
                        }
                    } catch (e: Exception) {
                        j.a.a.c(e.localizedMessage)
                    }
                })
    }

    /**
     * Publishes LOGGED_OUT, which AuthStateMapper turns into d.m.b.e_2.c_2.
     */
    fun logOut() {
        authStatusRepository.logOut()
    }
}
