/*
 * Single callback taking an OkHttp WebSocket and its HTTP Response.
 */
package app.net.core.socket;

import okhttp3.Response;
import okhttp3.WebSocket;

public interface SocketListener {
   void onOpen(WebSocket webSocket, Response response);
}
