package app.validation;

import java.util.List;

/**
 * If availability is important, use it to fail-fast.
 */
public final class ValidationFailure extends ValidationErrors {

    /**
     * Validator catches this and drops its errors, keeping only earlier ones.
     */
    public ValidationFailure(final List<ValidationError> errors) {
        super(errors);
    }
}
