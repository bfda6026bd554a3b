/*
 * Scarlet receive streams, each a Flowable: WebSocket.Event values, incoming messages as strings,
 * and Scarlet Event objects.
 */
package com.dorvazo.android.network.websocket;

import com.tinder.scarlet.Event;
import com.tinder.scarlet.WebSocket;
import com.tinder.scarlet.ws.Receive;

import io.reactivex.Flowable;

public interface SessionStore {
   @Receive
   Flowable<WebSocket.Event> observeWebSocketEvent();

   @Receive
   Flowable<String> observeMessages();

   @Receive
   Flowable<Event> observeEvents();
}
