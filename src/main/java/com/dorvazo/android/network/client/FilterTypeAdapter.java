/*
 * Gson adapter that writes one filter entry as a JSON object for FilterSet's toString and toJson;
 * reading entries back is refused.
 */
package com.dorvazo.android.network.client;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FilterTypeAdapter extends TypeAdapter<BoxedEntity> {
    @Override
    public BoxedEntity read(JsonReader reader) throws IOException {
        // Filters are only ever serialized through this adapter, so any Gson read of a BoxedEntity
        // with it throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(JsonWriter writer, BoxedEntity filterEntity) throws IOException {
        // Example: fieldName "name", type "Like", value "Jo" gives
        // {"fieldName":"name","type":"Like","value":"Jo"}. A null or empty value gives {}.
        writer.beginObject();
        // The null check comes first, so a null value writes {} instead of throwing on equals.
        if(filterEntity.value != null && !filterEntity.value.equals("")) {
            writer.name("fieldName");
            writer.value(filterEntity.fieldName);
            writer.name("type");
            writer.value(filterEntity.type);
            writer.name("value");
            writer.value(filterEntity.value);
        }
        writer.endObject();
    }
}
