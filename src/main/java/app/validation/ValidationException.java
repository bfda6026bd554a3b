package app.validation;

import java.util.List;

/**
 * Represent checked exception. User should handle this exception to avoid silent failure.
 */
public final class ValidationException extends ValidationErrors {

    /**
     * Unlike ValidationFailure, Validator merges these errors and keeps checking.
     */
    public ValidationException(final List<ValidationError> errors) {
        super(errors);
    }
}
