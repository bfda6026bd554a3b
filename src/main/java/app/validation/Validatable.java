package app.validation;

/**
 * Implements this interface when a own validator is required.
 */
public interface Validatable {

    /**
     * The returned validator must register this type, or its validate call throws.
     */
    Validator validator();
}
