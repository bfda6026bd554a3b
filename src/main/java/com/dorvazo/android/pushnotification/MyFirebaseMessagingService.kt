/*
 * Handles incoming push payloads when no WebSocket connection is up. It reads two JSON strings
 * from the data map: a message, which is cached and posted on the EventBus, and a thread, which is
 * saved to ConversationStore.
 */
package com.dorvazo.android.pushnotification

import app.candidates.ConversationStore
import app.candidates.MessageCache
import app.model.message.MessageHolder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorvazo.android.database.model.TrConversation
import com.dorvazo.android.database.model.TrMessage
import com.dorvazo.android.network.threads.ThreadDeserializer
import com.dorvazo.android.network.websocket.WebSocketManager
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private val messageRepository = MessageCache()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // While connected, the whole push is skipped, so nothing is cached or posted.
        if (WebSocketManager.isConnected) {
            return
        }
        val json = remoteMessage.data["messageObject"]
        Timber.d("Received a push message: %s", json)
        // If the key is absent, json is null and Gson returns null, so the let block is skipped.
        val message = Gson().fromJson(json, TrMessage::class.java)
        message?.let {
            messageRepository.saveMessage(it)

            EventBus.getDefault().post(MessageHolder(it))

        }
        val threadJson = remoteMessage.data["threadObject"]
        Timber.d("Received a thread via push: %s", threadJson)
        // Threads need ThreadDeserializer registered, so a plain Gson instance is not used here.
        val thread =
            GsonBuilder().registerTypeAdapterFactory(ThreadDeserializer()).create().fromJson(
                threadJson,
                TrConversation::class.java
            )
        thread?.let {
            ConversationStore.saveConversation(it)
        }

    }
}
