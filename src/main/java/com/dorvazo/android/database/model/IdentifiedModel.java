/*
 * Wraps the adapter Gson would otherwise use for any type implementing IdentifiedModelCallback.
 * Writing passes straight through, while reading delegates and then calls resolveObjectId on the
 * result.
 */
package com.dorvazo.android.database.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson factory for every IdentifiedModelCallback type: after the rest of Gson has read such an
 * object, it calls resolveObjectId so the object reaches the store with its object id set.
 */
public class IdentifiedModel implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so the next factory is
        // asked.
        if (!IdentifiedModelCallback.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the wrapper calls the next adapter in line
        // rather than itself and does not recurse.
        final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegateAdapter.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                T object = delegateAdapter.read(in);
                // A JSON null reads as null and is returned without the callback.
                if (object != null) {
                    ((IdentifiedModelCallback) object).resolveObjectId();
                }
                return object;
            }
        };
    }
}
