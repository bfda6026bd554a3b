package app.net.core;

/**
 * The network form of a value, read and built by a Converter and passed to interceptors.
 */
public interface Request {
}
