/*
 * Marker interfaces group a Socket's outgoing, incoming, failure and status messages.
 * Payload.Empty is a single shared instance, and its private constructor keeps it the only one.
 */
package app.net.core;

/**
 * The kinds of message a Socket sends, receives and reports.
 */
public interface Message {

    interface Payload {

        /**
         * Stands for an omitted payload.
         */
        final class Empty implements Payload {
            public static final Empty INSTANCE = new Empty();

            private Empty() {
            }
        }
    }

    interface Outgoing {
    }

    interface Incoming {
    }

    interface Failure {
    }

    interface Status {
    }
}
