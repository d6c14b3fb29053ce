/*
 * Writes a Location as a flat JSON object by hand, using fixed property names instead of Gson's
 * field mapping, and formats its creation time with the factory's default Joda formatter.
 */
package com.solvedor.com.jsonconverter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.solvedor.com.factory.DateFormatterFactory;
import com.solvedor.com.models.Location;

import java.lang.reflect.Type;

import org.joda.time.format.DateTimeFormatter;

public class LocationSerializer implements JsonSerializer<Location> {
  /**
   * Wire names of the eight properties; all are snake_case except the user id, which is sent as
   * userId.
   */
  private static final String JSON_PROPERTY_ACCURACY = "accuracy";
  private static final String JSON_PROPERTY_ALARM_ID = "alarm_id";
  private static final String JSON_PROPERTY_BATTERY = "battery";
  private static final String JSON_PROPERTY_CREATED_AT = "created_at";
  private static final String JSON_PROPERTY_FOLLOW_ME_ID = "follow_me_id";
  private static final String JSON_PROPERTY_LATITUDE = "latitude";
  private static final String JSON_PROPERTY_LONGITUDE = "longitude";
  private static final String JSON_PROPERTY_USER_ID = "userId";

  private DateTimeFormatter dtf;

  public LocationSerializer() {
    dtf = DateFormatterFactory.getInstance().getDefaultFormatter();
  }

  @Override
  public JsonElement serialize(Location src, Type typeOfSrc, JsonSerializationContext context) {
    // Properties are added in a fixed order, and each getter's value is copied as it is, apart
    // from created_at.
    JsonObject obj = new JsonObject();
    obj.addProperty(JSON_PROPERTY_ACCURACY, src.getAccuracy());
    obj.addProperty(JSON_PROPERTY_ALARM_ID, src.getAlarmId());
    obj.addProperty(JSON_PROPERTY_BATTERY, src.getBattery());
    // The timestamp is sent as text printed by the same formatter DateTimeConverter uses, so the
    // two agree on its pattern.
    obj.addProperty(JSON_PROPERTY_CREATED_AT, dtf.print(src.getCreatedAt()));
    obj.addProperty(JSON_PROPERTY_FOLLOW_ME_ID, src.getFollowMeId());
    obj.addProperty(JSON_PROPERTY_LATITUDE, src.getLatitude());
    obj.addProperty(JSON_PROPERTY_LONGITUDE, src.getLongitude());
    obj.addProperty(JSON_PROPERTY_USER_ID, src.getUserId());

    return obj;
  }
}
