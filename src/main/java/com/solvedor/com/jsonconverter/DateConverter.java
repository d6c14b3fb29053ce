/*
 * Converts java.util.Date to and from JSON strings for Gson. Serialization always uses the primary
 * location format. Deserialization tries the primary format and then the backup, and returns null
 * instead of throwing when neither one matches.
 */
package com.solvedor.com.jsonconverter;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.solvedor.com.factory.DateFormatterFactory;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class for deserializing and serializing {@link Date}
 */
public class DateConverter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private SimpleDateFormat sdf;
    private SimpleDateFormat sdfBackup; // in some cases we get date in format which different than default

    /**
     * Both formatters are fetched from the shared factory once, here, and reused for every call on
     * this converter.
     */
    public DateConverter() {
        sdf = DateFormatterFactory.getInstance().getLocationFormatter();
        sdfBackup = DateFormatterFactory.getInstance().getLocationBackupFormatter();
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(sdf.format(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json != null) {
            String dateAsString = json.getAsString();
            try {
                return sdf.parse(dateAsString);
            } catch (ParseException ex) {
                // Only a ParseException from the primary format reaches the backup; if the backup
                // also fails, its stack trace is printed and control falls through to return null.
                try {
                    return sdfBackup.parse(dateAsString);
                } catch (ParseException exBackup) {
                    exBackup.printStackTrace();
                }
            } catch (Exception e) {
                Log.d(DateConverter.class.getSimpleName(), "Wrong date format");
                e.printStackTrace();
            }
        }

        return null;
    }
}
