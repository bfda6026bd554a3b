/*
 * A Handler turns a Response of T into a result R, and its Factory builds one for a given
 * reflected Type.
 */
package app.net.core;

import java.lang.reflect.Type;

public interface Handler<T, R> {

    /**
     * Handle a {@link Response} to get a result.
     * @param response Contains the whole data of a request.
     */
    R handle(Response<T> response);

    interface Factory {

        /**
         * Types are erased to Object, so callers cast the result.
         */
        Handler<Object, Object> create(final Type type);
    }
}
