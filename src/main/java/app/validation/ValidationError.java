/*
 * Stores one validation problem as its type, path and message, and renders them as a
 * colon-separated string.
 */
package app.validation;

/**
 * An individual data structure which stands for data exception.
 */
public final class ValidationError {

    private final Class<?> type;
    private final String message;
    private final String path;

    public ValidationError(final Class<?> type, final String path, final String message) {
        this.type = type; this.message = message;
        this.path = path;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // If type is app.Foo, path is "name" and message is "too long", the result is
        // "app.Foo:name:too long". An empty path gives "app.Foo:too long".
        sb.append(path.isEmpty()?type.getCanonicalName(): type.getCanonicalName() + ":" + path)
            .append(":").append(message);
        return sb.toString();
    }
}
