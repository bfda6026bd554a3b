/*
 * One shared instance maps exact classes to validators. check looks up the item's runtime class,
 * and checkType looks up a stated type the item must belong to. Both fall back to the item's own
 * validator when it is Validatable, and otherwise throw ValidationFailure. Only the map reads and
 * writes hold the lock.
 */
package app.validation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the validator registered for each type and runs it. A type without a registered validator
 * is checked by the validator a Validatable item returns; any other item is not supported.
 */
final class ValidationEngine {

    private static final ValidationEngine INSTANCE = new ValidationEngine();

    private final Map<Class<?>, Validator> validators = new HashMap<Class<?>, Validator>();

    static ValidationEngine instance() {
        return INSTANCE;
    }

    /**
     * Each type maps to one validator, so registering a type again replaces the earlier validator;
     * an empty set changes nothing.
     */
    synchronized void registerAll(final Validator validator, final Set<Class<?>> types) {
        for (final Class<?> type : types) {
            validators.put(type, validator);
        }
    }

    /**
     * Validates the item as its own class.
     */
    void check(final Object item) throws ValidationException, ValidationFailure {
        // Lookup is by exact class, so a subclass of a registered Base is not matched here, while
        // checkType(item, Base.class) reaches Base's validator. The item must be non-null.
        validatorFor(item.getClass(), item).validate(item);
    }

    /**
     * Validates the item as the given type, which it must be an instance of.
     */
    void checkType(final Object item, final Class<?> type) throws ValidationException, ValidationFailure {
        if (!type.isInstance(item)) {
            throw new IllegalArgumentException(
                    item.getClass().getCanonicalName() + ":Is not of type " + type.getCanonicalName());
        }
        validatorFor(type, item).validateInternal(item, type);
    }

    private Validator validatorFor(final Class<?> type, final Object item) throws ValidationFailure {
        Validator validator;
        synchronized (this) {
            validator = validators.get(type);
        }
        // Validatable.validator() runs after the lock is released, so the item's own code never
        // runs while the map is locked.
        if (validator == null && item instanceof Validatable) {
            validator = ((Validatable) item).validator();
        }
        if (validator == null) {
            throw new ValidationFailure(Collections.singletonList(
                    new ValidationError(type, "", "Is not supported by validation.")));
        }
        return validator;
    }
}
