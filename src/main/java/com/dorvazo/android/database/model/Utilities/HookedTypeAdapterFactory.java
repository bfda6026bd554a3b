package com.dorvazo.android.database.model.Utilities;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lets subclasses edit the JSON tree of exactly one class on its way in or out. The rest of the
 * conversion is left to the adapter Gson would otherwise use.
 */
public abstract class HookedTypeAdapterFactory<C> implements TypeAdapterFactory {

    private final Class<C> modelClass;

    public HookedTypeAdapterFactory(Class<C> modelClass){
        this.modelClass = modelClass;
    }

    /**
     * The raw type must equal modelClass exactly, so subclasses of C are not hooked. Returning
     * null makes Gson ask the next factory. The unchecked casts hold because the raw type matched.
     */
    @Override public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return type.getRawType() == modelClass ? (TypeAdapter<T>) createAdapter(gson, (TypeToken<C>)type) : null;
    }

    protected TypeAdapter<C> createAdapter(Gson gson, TypeToken<C> type) {
        // Skips this factory when looking up the adapter, so it cannot return itself and recurse.
        final TypeAdapter<C> delegateAdapter = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<C>() {
            @Override public void write(JsonWriter out, C value) throws IOException {
                // Building the tree first is what gives preWrite a chance to change the output
                // before anything is written.
                JsonElement tree = delegateAdapter.toJsonTree(value);
                preWrite(value, tree);
                elementAdapter.write(out, tree);
            }
            @Override public C read(JsonReader in) throws IOException {
                // The whole value is read into a tree so preRead can change it before binding.
                // postRead then sees both the object and the tree it came from.
                JsonElement tree = elementAdapter.read(in);
                preRead(tree);
                C object = delegateAdapter.fromJsonTree(tree);
                postRead(object, tree);
                return object;
            }
        };
    }

    /**
     * Override this to modify {@code tree}, the JSON form of {@code value}, before it is written.
     */
    protected void preWrite(C value, JsonElement tree){}

    /**
     * Override this to modify {@code deserialize} before it is parsed into an instance of the modelClass.
     */
    protected void preRead(JsonElement deserialize){}

    /**
     * Override this to adjust {@code value} after it was parsed from {@code deserialized}.
     */
    protected void postRead(C value, JsonElement deserialized) {}
}
