/*
 * Marks a field for RequiredFieldAdapterFactory's write-time check; runtime retention lets its
 * isAnnotationPresent call see it.
 */
package com.dorvazo.android.database.model.Utilities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequiredField {
}
