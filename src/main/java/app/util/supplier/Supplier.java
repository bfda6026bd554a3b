package app.util.supplier;

/**
 * Represent a supplier of results.
 */
public interface Supplier {

    /**
     * Returns Object, so callers must cast the value.
     */
    Object get();

}
