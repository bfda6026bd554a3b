package app.net.core.socket;

import g.d0;
import g.k0;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface SocketListener {
   void onOpen(d0 webSocket, k0 response);
}
