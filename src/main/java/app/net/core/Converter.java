package app.net.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Works in both directions through Request: decode reads T out of a Request, and encode builds a
 * Request from T.
 */
public interface Converter<T> {

    /**
     * Convert network response data to destination type.
     */
    T decode(Request request);

    /**
     * Convert destination type to network request type.
     */
    Request encode(T type);

    /**
     * A converter is chosen for each target type and its annotations. The wildcard result must be
     * cast by the caller.
     */
    interface Factory {

        /**
         * Returns a converter for converting source data types to the destination type.
         * The returned converter will be used to convert response data to the destination type.
         * @param type Indicate source data type.
         * @param anns Indicate &#064;annotations used to enhance destination type.
         * @return A converter for the given type.
         */
        Converter<?> create(final Type type, final Annotation[] anns);

    }
}
