package app.validation;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

 /**
 * A validator used to validate an object. When self check is not enough,
 * custom validation is required which can be implemented in
 * {@link #validateInternal(Object, Class)}.
 */
public abstract class Validator {

    /**
     * If a special case {@link #validateInternal(Object, Class)},
     * the given type must be registered. Then type-specified validation can proceed.
     */
    private final HashSet<Class<?>> validatedTypes = new HashSet<Class<?>>();

    protected Validator() {
    }

    /**
     * Adds the errors to result and creates result when it is null. A null errors argument returns
     * result unchanged. If result refuses additions, for example the immutable empty list returned
     * by validateItem, a new list is built with the incoming errors first and the old ones after.
     */
    private static List<ValidationError> mergeErrors(
            final ValidationErrors errors, List<ValidationError> result) {

        if (result == null) { // Create a list if null.
            result = new LinkedList<ValidationError>();
        }
        if (errors == null) {
            return result;
        }
        try {
            result.addAll(errors.errors);
        } catch (final UnsupportedOperationException e) {
            final List<ValidationError> permitted = new LinkedList<ValidationError>();
            permitted.addAll(errors.errors);
            permitted.addAll(result);
            return permitted;
        }
        return result;
    }

    /**
     * Checks each non-null item in turn. A ValidationFailure stops the loop and returns only the
     * errors gathered so far, without the failure's own errors. Any other ValidationErrors is
     * merged and the loop goes on. Never returns null.
     */
    private static <T> List<ValidationError> validateAll(
            final Iterable<T> items, List<ValidationError> errors) {

        final ValidationEngine engine = ValidationEngine.instance();
        for (final T item : items) {
            if (item == null) {
                continue;
            }
            try {
                engine.check(item);
            } catch (final ValidationFailure failure) { // Just fail-fast, get a result.
                return errors == null? Collections.<ValidationError>emptyList():errors;
            } catch (final ValidationErrors unexpected) {
                errors = mergeErrors(unexpected, errors);
            }
        }
        return errors == null? Collections.<ValidationError>emptyList():errors;
    }

    /**
     * Validate a item, this is internal api.
     *
     * @param item The item to be validated. Could be null as according to parameter.
     * @param nullAsOk Test if the item may be null. Can be any type except primitive types.
     * @param context Used to create a readable and comprehensible message.
     */
    protected static List<ValidationError> validateItem(
            final Object item, final boolean nullAsOk, final ValidationContext context) {

        // A null item passes only when nullAsOk is set.
        if (item == null) {
            if (nullAsOk) {
                return Collections.emptyList();
            }

            // Uses a mutable list so later merges can append to it.
            final List<ValidationError> result = new LinkedList<ValidationError>();
            // context.message fills the path slot, so it appears between the type name and the
            // text.
            result.add(new ValidationError(
                    context.type, context.message, "Item is null and shouldn't be."));
            return result;
        }
        // Strings skip the engine and always pass.
        if (!(item instanceof String)) {
            try {
                ValidationEngine.instance().check(item);
            } catch (final ValidationFailure failure) {
                return Collections.<ValidationError>emptyList();
            } catch (final ValidationErrors unexpected) {
                return mergeErrors(unexpected, null);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Validate a bunch of items, this is internal api.
     *
     * @param items The items to be validated. Could be null as according to parameter.
     * @param nullAsOk Indicates if the items may be null. Can be any type except primitive types.
     * @param context Used to create a readable and comprehensible message.
     */
    protected static List<ValidationError> validateCollection(
            final Collection<?> items, final boolean nullAsOk, final ValidationContext context) {

        // The collection object goes through validateItem first. Its elements are then checked one
        // by one. A null collection stops after the first step.
        final List<ValidationError> errors = validateItem(items, nullAsOk, context);
        return (items != null) ? validateAll(items, errors) : errors;
    }

    /**
     * Create a validation error context which maybe used for error report.
     */
    protected static ValidationContext createContext(final Class<?> type) {
        return new ValidationContext(type);
    }

    /**
     * Merge two list of {@link ValidationError}.
     */
    protected static List<ValidationError> concatErrors(
            final List<ValidationError> first, final List<ValidationError> second) {

        // Returns one of the inputs rather than a copy. When both are non-empty, first is changed and
        // must allow additions. Two nulls give null.
        if (first == null || first.isEmpty()) {
            return second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        first.addAll(second);
        return first;
    }


    /**
     * 要验证一个类型，必须通过此方法先进行注册。
     * Register a type to test. A validation will be not proceeded without registration.
     */
    protected final void registerType(final Class<?> type) {
        // The set ignores a type that is already registered.
        validatedTypes.add(type);
    }

    /**
     * Validate an item as the given type.
     *
     * @param type The type the item is validated as.
     * @param item The item to be validated.
     */
    protected final List<ValidationError> validateObject(
            final Class<?> type, final Object item) {

        // Success gives null rather than an empty list. Any ValidationErrors, including
        // ValidationFailure, is caught and returned as its list.
        try {
            ValidationEngine.instance().checkType(item, type);
            return null;
        } catch (final ValidationErrors errors) {
            return errors.errors;
        }
    }

    /**
     * Register the collected types to the validation engine.
     */
    protected final void validateRegistered() {
        // Passes this validator and the types registered so far to the engine.
        ValidationEngine.instance().registerAll(this, validatedTypes);
    }

    /**
     * Validate a target with the custom validator.
     *
     * @param target A generated target object. Should not be null.
     * @throws IllegalArgumentException If target is not support by validation.
     */
    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    final void validate(final Object target)
            throws ValidationException, ValidationFailure {

        // Needs an exact class match, so a subclass of a registered type is rejected. A null
        // target throws NullPointerException here.
        final Class<?> type = target.getClass();
        if (!validatedTypes.contains(type)) { // If is not registered, means will not validate.
            throw new IllegalArgumentException(
                    type.getCanonicalName() + ":Is not supported by validation.");
        }
        validateInternal(target, type);
    }

    /**
     * Custom validation of a registered type. See {@link #registerType(Class)}.
     */
    protected abstract void validateInternal(
            final Object target, final Class<?> type)
            throws ValidationException, ValidationFailure;

    /**
     * Error context. Records error information.
     */
    public static final class ValidationContext {

        private final Class<?> type;
        /**
         * Starts empty, so a ValidationError built without a message prints the type name alone.
         */
        private String message = "";

        private ValidationContext(final Class<?> type) {
            this.type = type;
        }

        /**
         * Set a custom error message.
         */
        public void setMessage(final String message) {
            this.message = message;
        }
    }
}
