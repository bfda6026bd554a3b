package app.net.core;

/**
 * One invoked interface method, handed to an Adapter.
 */
public interface Invocation {
}
