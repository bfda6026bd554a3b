/*
 * Carries a list of ValidationError as a checked exception. Validator reads the package-private
 * list to merge errors. The constructor message is the first error alone, and getMessage lists
 * every error.
 */
package app.validation;

import java.util.List;
import java.util.ListIterator;

/**
 * Wrapper exception class wrap up a list of {@link ValidationError}
 */
public abstract class ValidationErrors extends Exception {

    final List<ValidationError> errors;

    ValidationErrors(final List<ValidationError> errors) {
        super(firstMessage(errors));
        this.errors = errors;
    }

    private static String firstMessage(List<ValidationError> errors) {
        // An empty list gives an empty message instead of failing in get(0).
        if (errors.isEmpty()) {
            return "";
        }
        return errors.get(0).toString();
    }

    @Override
    public final String getMessage() {
        final StringBuilder sb = new StringBuilder();
        final List<ValidationError> errors = this.errors;
        // Walks the list from last to first and ends each error with a newline, so a list [a, b]
        // gives "b\na\n".
        for (final ListIterator<ValidationError> it = errors.listIterator(errors.size());
             it.hasPrevious();) {
            sb.append(it.previous().toString()).append("\n");
        }
        return sb.toString();
    }
}
