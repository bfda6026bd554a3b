/*
 * Declares interceptors that each take a request and payload and return a boolean, built by a
 * factory from a Chain. A Chain tells the socket layer that a given interceptor has received a
 * message. DefaultImpls lets callers leave out the payload.
 */
package app.net.core;

import app.net.core.Message.Payload;

public interface Interceptor {

    boolean intercept(Request request, Payload payload);

    interface Factory {

        Interceptor create(Chain chain);
    }

    interface Chain {

        /**
         * Notify that socket service current layer has received a message.
         */
        void onMessageReceived(Socket socket, Interceptor current,
                               Request request, Payload payload);

        /**
         * Default argument support for {@link #onMessageReceived}.
         */
        final class DefaultImpls {
            /**
             * Bit 8 of mask marks the payload argument as omitted, so Payload.Empty.INSTANCE is
             * passed instead. For example, mask 8 sends an empty payload and mask 0 passes the
             * given one. Other bits are ignored, and a non-null handler throws.
             */
            public static void onMessageReceived$default(Chain chain, Socket socket, Interceptor current,
                                                         Request request, Payload payload,
                                                         int mask, Object handler) {
                if (handler != null) {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onMessageReceived");
                }
                chain.onMessageReceived(socket, current, request,
                        (mask & 8) != 0 ? Payload.Empty.INSTANCE : payload);
            }
        }
    }
}
