package com.solvedor.com.factory;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Factory for creating and storing date formatters
 */

public class DateFormatterFactory {

    /**
     * Offset is read and written without a colon, as in "+0100"; the zone-less
     * PATTERN_BACKUP_FORMAT below is the same layout without it.
     */
    public static final String PATTERN_DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static final String PATTERN_BACKUP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * HH is the 0-23 hour, so the aa am/pm marker is parsed in addition to a 24-hour value, not in
     * place of one.
     */
    public static final String PATTERN_STRINGS_UPDATED_DATE = "dd/MM/yyyy HH:mm:ss aa";

    public static final String PATTERN_FOLLOWERS_FORMAT = "HH:mm yyyy-MM-dd";

    public static final String PATTERN_FOLLOW_OTHER_FORMAT = "dd-MM-yyyy HH:mm:ss";

    /**
     * Clock-style elapsed time, e.g. "01:05:30" for one hour, five minutes and thirty seconds.
     */
    public static final String PATTERN_FOLLOW_ME_ELAPSED = "HH:mm:ss";

    private static DateFormatterFactory instance;

    private DateTimeFormatter defaultFormatter;

    private DateTimeFormatter followMeCoordinatesDateFormatter;

    private DateTimeFormatter followMeElapsedFormatter;

    private DateTimeFormatter followersFormatter;

    private DateTimeFormatter defaultFormatterBackup;

    private SimpleDateFormat locationFormatter;

    private SimpleDateFormat locationFormatterBackup;

    private DateFormatterFactory() {
    }

    /**
     * Lazily created on first call; every caller gets the same instance and therefore the same
     * cached formatters.
     */
    public static DateFormatterFactory getInstance() {
        if (instance == null) {
            instance = new DateFormatterFactory();
        }
        return instance;
    }

    /**
     * Creating default {@link DateTimeFormatter} for parsing dates by pattern {@link DateFormatterFactory#PATTERN_DEFAULT_FORMAT}
     */
    public DateTimeFormatter getDefaultFormatter() {
        if (defaultFormatter == null) {
            defaultFormatter = DateTimeFormat.forPattern(PATTERN_DEFAULT_FORMAT);
        }
        return defaultFormatter;
    }

    /**
     * Creating default {@link DateTimeFormatter} for parsing follow me coordinates dates by pattern {@link DateFormatterFactory#PATTERN_FOLLOW_OTHER_FORMAT}.
     */
    public DateTimeFormatter getFollowCoordinatesDateFormatter() {
        if (followMeCoordinatesDateFormatter == null) {
            followMeCoordinatesDateFormatter = DateTimeFormat.forPattern(PATTERN_FOLLOW_OTHER_FORMAT);
        }
        return followMeCoordinatesDateFormatter;
    }

    /**
     * Creating default {@link DateTimeFormatter} for parsing follow me elapsed time by pattern {@link DateFormatterFactory#PATTERN_FOLLOW_ME_ELAPSED}.
     */
    public DateTimeFormatter getFollowMeElapsedFormatter() {
        if (followMeElapsedFormatter == null) {
            followMeElapsedFormatter = DateTimeFormat.forPattern(PATTERN_FOLLOW_ME_ELAPSED);
        }
        return followMeElapsedFormatter;
    }

    /**
     * Creating default {@link DateTimeFormatter} for parsing editable followers date by pattern {@link DateFormatterFactory#PATTERN_FOLLOWERS_FORMAT}.
     */
    public DateTimeFormatter getFollowersFormatter() {
        if (followersFormatter == null) {
            followersFormatter = DateTimeFormat.forPattern(PATTERN_FOLLOWERS_FORMAT);
        }
        return followersFormatter;
    }

    /**
     * Creating date formatter for parsing String updated date by pattern {@link DateFormatterFactory#PATTERN_STRINGS_UPDATED_DATE}
     *
     * @return date formatter
     */
    public DateTimeFormatter getStringsUpdatedDateFormatter() {
        // Unlike the other getters, this builds a new formatter on every call instead of caching
        // one.
        return DateTimeFormat.forPattern(PATTERN_STRINGS_UPDATED_DATE);
    }

    /**
     * Creating default {@link SimpleDateFormat} for parsing dates of location date in UTC by pattern {@link DateFormatterFactory#PATTERN_DEFAULT_FORMAT}
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat getLocationFormatter() {
        // Created once and shared by every caller, so the UTC zone set here applies to all users
        // of this instance.
        if (locationFormatter == null) {
            locationFormatter = new SimpleDateFormat(PATTERN_DEFAULT_FORMAT);
            // Parsing takes the offset from the text, but formatting writes UTC, so output always
            // ends in "+0000".
            locationFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return locationFormatter;
    }

    /**
     * Creating {@link DateTimeFormatter} for parsing dates by pattern {@link DateFormatterFactory#PATTERN_BACKUP_FORMAT}
     */
    public DateTimeFormatter getDefaultBackupFormatter() {
        // Text in this pattern carries no offset, so Joda reads it in the formatter's default
        // zone.
        if (defaultFormatterBackup == null) {
            defaultFormatterBackup = DateTimeFormat.forPattern(PATTERN_BACKUP_FORMAT);
        }
        return defaultFormatterBackup;
    }

    /**
     * Creating UTC {@link SimpleDateFormat} for parsing dates by pattern {@link DateFormatterFactory#PATTERN_BACKUP_FORMAT}
     */
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat getLocationBackupFormatter() {
        // With no offset in the pattern, the UTC zone set here decides how the parsed text is
        // read.
        if (locationFormatterBackup == null) {
            locationFormatterBackup = new SimpleDateFormat(PATTERN_BACKUP_FORMAT);
            locationFormatterBackup.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return locationFormatterBackup;
    }

}
