/*
 * Formats a latitude/longitude pair as degrees, minutes and whole seconds followed by fixed N and
 * E letters. Location.convert gives a "D:M:S.fraction" string, which is split on colons before the
 * degree, minute and second signs are added. A negative value keeps the minus sign that
 * Location.convert puts in front of the degrees.
 */
package com.solvedor.com.helper;

import android.location.Location;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

public final class FollowingCoordinateFormatter {

    public static final String COORDINATE_FORMAT = "%sN %sE";
    public static final String DEGREES_SIGN = "°";
    public static final String MINUTES_SIGN = "'";
    public static final String SECONDS_SIGN = "\"";

    public static String getFormattedCoordinatesString(@NonNull LatLng latLng) {
        return getFormattedCoordinatesString(latLng.latitude, latLng.longitude);
    }

    public static String getFormattedCoordinatesString(double latitude, double longitude) {
        return String.format(COORDINATE_FORMAT, convertCoordinateToString(latitude), convertCoordinateToString(longitude));
    }

    private static String convertCoordinateToString(double coordinate) {
        // Location.convert formats the seconds with the default locale, so the decimal separator
        // may be a dot or a comma.
        String[] result = Location.convert(coordinate, Location.FORMAT_SECONDS).split(":");
        StringBuilder stringBuilder = new StringBuilder();

        try {
            stringBuilder
                    .append(result[0])
                    .append(DEGREES_SIGN)
                    .append(result[1])
                    .append(MINUTES_SIGN)
                    .append(result[2].contains(".") ? result[2].split("\\.")[0] : result[2].split(",")[0])
                    .append(SECONDS_SIGN);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            return "";
        }

        return stringBuilder.toString();
    }
}
