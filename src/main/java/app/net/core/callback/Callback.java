package app.net.core.callback;

import app.net.core.Result;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface Callback {

    /**
     * Receive a result.
     * @param result The result to be handled.
     */
    void onResult(Result result);

}
