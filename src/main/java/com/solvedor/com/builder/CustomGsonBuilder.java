/*
 * Builds Gson instances whose Date and Joda DateTime values go through DateConverter and
 * DateTimeConverter; createLocationGson also routes Location through LocationSerializer. Each call
 * configures a fresh GsonBuilder and returns a new Gson.
 */
package com.solvedor.com.builder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvedor.com.jsonconverter.DateConverter;
import com.solvedor.com.jsonconverter.DateTimeConverter;
import com.solvedor.com.jsonconverter.LocationSerializer;
import com.solvedor.com.models.Location;

import java.util.Date;

import org.joda.time.DateTime;

public class CustomGsonBuilder {

    public static Gson create() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // registerTypeAdapter binds the exact type only, so subclasses of Date are not routed
        // through DateConverter.
        gsonBuilder.registerTypeAdapter(Date.class, new DateConverter());
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeConverter());

        return gsonBuilder.create();
    }

    public static Gson createLocationGson(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateConverter());
        gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeConverter());
        gsonBuilder.registerTypeAdapter(Location.class, new LocationSerializer());

        return gsonBuilder.create();
    }

}
