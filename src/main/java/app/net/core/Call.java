package app.net.core;

/**
 * What an Adapter returns for one invocation; executing it performs the request.
 */
public interface Call {
}
