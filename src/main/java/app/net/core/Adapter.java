package app.net.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns one method invocation into a Call that performs the request.
 */
public interface Adapter {

    /**
     * Proxy a {@link Call} according to the invocation.
     * @param inv Contains params and a return type specified the proxy.
     * @return Call instance to be executed to do request.
     */
    Call adapt(final Invocation inv);

    /**
     * The adapter is chosen from the invoked method's return type and annotations.
     */
    interface Factory {

        /**
         * Returns an adapter to create a proxy instance when an refined interface method is invoked.
         *
         * @param type Indicate the return type of the interface method invoked.
         * @param anns Indicate the annotations of the interface method invoked.
         * @return an instance of {@link Adapter} which specify how to proxy a method invoked.
         */
        Adapter create(final Type type, final Annotation[] anns);

    }
}
