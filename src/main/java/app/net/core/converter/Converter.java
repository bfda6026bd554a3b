package app.net.core.converter;

import app.net.core.Body;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Unlike app.net.core.Converter, this one only reads a Body into T.
 */
public interface Converter<T> {

    T convert(Body body);

    interface Factory {

        /**
         * Create a converter converting http body to Java type identified by the @type.
         * @param type Represent a Java type specified the convert result type
         * @param anns Contain all annotations used for conversion.
         */
        Converter<Object> create(Type type, Annotation[] anns);
    }
}
