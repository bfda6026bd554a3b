/*
 * Post-processes conversations parsed from JSON. When the raw object's "lastMessage" value is
 * itself an object, it is parsed as a TrLastMessage, and its id, text and time are copied onto the
 * conversation's flat last-message fields. The base postRead hook runs afterwards in every case.
 */
package com.dorvazo.android.network.threads;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvazo.android.database.model.TrConversation;
import com.dorvazo.android.database.model.TrLastMessage;
import com.dorvazo.android.database.model.Utilities.HookedTypeAdapterFactory;

public class ThreadDeserializer extends HookedTypeAdapterFactory<TrConversation> {
    public ThreadDeserializer() {
        super(TrConversation.class);
    }

    @Override
    protected void postRead(TrConversation trConversation, JsonElement jsonElement) {
        if (jsonElement != null) {
            // Runs only when the key holds an object. Otherwise the last-message fields keep
            // whatever the normal parse produced.
            if(jsonElement.getAsJsonObject().get("lastMessage") instanceof JsonObject) {
                JsonElement message = jsonElement.getAsJsonObject().get("lastMessage").getAsJsonObject();
                // A fresh default Gson is used, so adapters or settings registered on the main
                // parser do not apply to this nested parse.
                TrLastMessage lastMessage = new Gson().fromJson(message.toString(), TrLastMessage.class);

                trConversation.setLastMessageId(lastMessage.getMessageId());
                trConversation.setLastMessageText(lastMessage.getMessageText());
                trConversation.setLastMessageTime(lastMessage.getTime());
            }
        }
        super.postRead(trConversation, jsonElement);
    }
}
