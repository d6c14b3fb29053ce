/*
 * Builds a FollowMe from JSON in two passes. A plain Gson pass fills the ordinary fields, then
 * each entry of the nested followers_info array is reduced to its contact object and stored as the
 * followers list. A null or JSON-null input yields null.
 */
package com.solvedor.com.jsonconverter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.solvedor.com.builder.CustomGsonBuilder;
import com.solvedor.com.helper.JsonHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.FollowMe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for deserializing {@link FollowMe} together with its followers' contacts
 */
public class FollowMeDeserializer implements JsonDeserializer<FollowMe> {

    @Override
    public FollowMe deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json != null && !json.isJsonNull()) {
            // A separate Gson from the custom builder does the field mapping for the FollowMe and
            // for each Contact.
            Gson gson = CustomGsonBuilder.create();
            FollowMe followMe = gson.fromJson(json.getAsJsonObject(), FollowMe.class);

            if (JsonHelper.hasElement(json.getAsJsonObject(), "followers_info")) {
                JsonArray jsonArray = json.getAsJsonObject().getAsJsonArray("followers_info");

                if (jsonArray != null) {
                    List<Contact> contacts = new ArrayList<>();

                    // Keeps array order, so element i's contact becomes list entry i; an empty
                    // array stores an empty list, and an element without a contact object adds
                    // null, since Gson returns null for a null element.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject followInfo = jsonArray.get(i).getAsJsonObject();
                        Contact contact = gson.fromJson(followInfo.getAsJsonObject("contact"), Contact.class);
                        contacts.add(contact);
                    }

                    followMe.setFollowersInfo(contacts);
                }
            }


            return followMe;
        }

        return null;
    }
}
