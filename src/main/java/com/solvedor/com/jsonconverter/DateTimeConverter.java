/*
 * Converts Joda DateTime to and from JSON strings with the factory's default formatter, the same
 * one LocationSerializer uses for created_at.
 */
package com.solvedor.com.jsonconverter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.solvedor.com.factory.DateFormatterFactory;

import java.lang.reflect.Type;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * Class for deserializing and serializing {@link DateTime}
 */
public class DateTimeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    private DateTimeFormatter dtf;

    public DateTimeConverter() {
        dtf = DateFormatterFactory.getInstance().getDefaultFormatter();
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // Printing and parsing share one formatter, so a value written here reads back with the
        // same pattern.
        return new JsonPrimitive(dtf.print(src));
    }

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any Throwable from reading or parsing the string is printed and mapped to null, so a
        // malformed date leaves the field null instead of aborting the whole Gson parse.
        try {
            return DateTime.parse(json.getAsString(), dtf);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
