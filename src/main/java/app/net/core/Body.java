package app.net.core;

/**
 * The body a converter.Converter reads its value from.
 */
public interface Body {
}
