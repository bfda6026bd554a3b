package app.net.core;

/**
 * What a callback.Callback receives.
 */
public interface Result {
}
