/*
 * Gson factory that, for every type it is asked about, wraps the next adapter. Writing an object
 * first checks its @RequiredField fields and throws IllegalArgumentException on a missing value
 * before anything is written; reading passes straight to the delegate.
 */
package com.dorvazo.android.database.model.Utilities;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

public class RequiredFieldAdapterFactory implements TypeAdapterFactory {

  public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {

    final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, type);

    return new TypeAdapter<T>() {

      // A field counts as missing when it is null, an empty String, a primitive boolean that is
      // false, or a primitive number equal to zero. For example, an int field holding 0 is boxed
      // to Integer 0, whose doubleValue() is 0.0, so it is rejected.
      private <T> void checkRequiredField(T instance, Field field) {
        field.setAccessible(true);
        Class<?> type = field.getType();
        Object value;
        try {
          value = field.get(instance);
        } catch (IllegalArgumentException | IllegalAccessException e) {
          throw new IllegalArgumentException(e);
        }

        if (type == boolean.class && Boolean.FALSE.equals(value)) {
            throw new IllegalArgumentException(field + " is null");
        }

        if (type == String.class && "".equals(value)) {
          throw new IllegalArgumentException(field + " is empty string");
        }

        if (type.isPrimitive() && value instanceof Number && ( (Number) value ).doubleValue() == 0) {
          throw new IllegalArgumentException(field + " is null");
        }

        if (!type.isPrimitive() && value == null) {
          throw new IllegalArgumentException(field + " is null");
        }
      }

      public void write(JsonWriter out, T value) throws IOException {
        if (value != null) {

          // getDeclaredFields lists only the fields declared on value's own runtime class, so
          // annotated fields inherited from a superclass are not checked.
          Field[] fields = value.getClass().getDeclaredFields();

          for (int i = 0; i < fields.length; i++) {
            if (fields[i].isAnnotationPresent(RequiredField.class)) {
              checkRequiredField(value, fields[i]);
            }
          }
        }

        delegateAdapter.write(out, value);
      }

      public T read(JsonReader in) throws IOException {
        return delegateAdapter.read(in);
      }

    };
  }
}
