package com.dorvazo.android.network.client;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Serialize-only adapter: reading filters back from JSON throws UnsupportedOperationException.
 */
public class FilterTypeAdapter extends TypeAdapter<BoxedEntity> {
    @Override
    public BoxedEntity read(JsonReader reader) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(JsonWriter writer, BoxedEntity filterEntity) throws IOException {
        // Example: value "name", name "Like", key "Jo" gives
        // {"fieldName":"name","type":"Like","value":"Jo"}. A null or empty key gives {}.
        writer.beginObject();
        if(filterEntity.key != null && !filterEntity.key.equals("")) {
            writer.name("fieldName");
            writer.value(filterEntity.value);
            writer.name("type");
            writer.value(filterEntity.name);
            writer.name("value");
            writer.value(filterEntity.key);
        }
        writer.endObject();
    }
}
