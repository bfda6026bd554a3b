package app.net.core;

import app.net.core.Message.Failure;
import app.net.core.Message.Incoming;
import app.net.core.Message.Outgoing;
import app.net.core.Message.Status;

/**
 * A socket is also an Interceptor.Factory, so it can create interceptors for a chain.
 */
public interface Socket extends Interceptor.Factory {

    void close();

    /**
     * Use to provide a valid status to this message and proceed it.
     *
     * @param status Indicate the message status.
     */
    void update(Status status);

    /**
     * Send an outgoing message.
     */
    void send(Outgoing outgoing);

    /**
     * Each callback is passed the socket that raised it, so one listener can serve several
     * sockets.
     */
    interface Listener {

        /**
         * Receive an incoming message.
         */
        void onMessage(Socket socket, Incoming incoming);

        /**
         * Notify the listener that message has failed.
         */
        void onError(Socket socket, Failure failure);

        /**
         * Notify the listener that socket will be close soon.
         */
        void onClosing(Socket socket, boolean isCanceled, Throwable cause);

        /**
         * Notify the listener that the outgoing message has sent out.
         */
        void onSent(Socket socket, Incoming incoming);
    }

    interface Factory {
        /**
         * Gets the listener that receives callbacks and another Socket instance.
         */
        Socket create(Listener listener, Socket service);
    }
}
