/*
 * Adjusts tags as they are parsed from JSON: after the base factory's read, a tag whose name is
 * exactly "everyone" (case-sensitive) gets sort order 0, and the base postRead hook then runs for
 * every tag.
 */
package com.dorvazo.android.network.tags;

import com.google.gson.JsonElement;
import com.dorvazo.android.database.model.TrTag;
import com.dorvazo.android.database.model.Utilities.HookedTypeAdapterFactory;

public class TagDeserializer extends HookedTypeAdapterFactory<TrTag> {
    public TagDeserializer() {
        super(TrTag.class);
    }

    @Override
    protected void postRead(TrTag tag, JsonElement jsonElement) {
        if (jsonElement != null) {
            JsonElement tagName = jsonElement.getAsJsonObject().get("name");
            if (tagName.getAsString().equals("everyone"))
                tag.setSortOrder(0);
        }
        super.postRead(tag, jsonElement);
    }
}
