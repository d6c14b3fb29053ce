/*
 * Turns Joda DateTime values into localized relative phrases such as "3 days ago", and into date
 * patterns built from the device's date format. English phrases serve as keys for
 * LocalizedStringDao, so every shown phrase passes through getAppString, and %d placeholders are
 * filled after the lookup. getFormattedPhoneDateFormat reduces the system date pattern to a spaced
 * sample such as "d MMMM y". timeAgoForNotification and timeForDeviceDetails then hand that sample
 * to Joda's DateTimeFormat.
 */
package com.solvedor.com.helper;

import android.content.Context;
import android.text.format.DateFormat;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;

import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeHelper {

    //number of seconds up to which the time is shown as "Just now"
    private static final int JUST_NOW = 5;

    /**
     * A single shared instance, created when the class loads and without a Context.
     */
    private static LocalizedStringDao mStrings = new LocalizedStringDao();

    public static String timeAgoShort(DateTime dateTime) {
        return timeAgoShort(dateTime.getMillis());
    }

    /**
     * Gives the same phrase as timeAgo; the long is epoch milliseconds, read in the default time
     * zone.
     */
    public static String timeAgoShort(long timeStamp) {
        return timeAgo(new DateTime(timeStamp));
    }

    public static String timeAgo(DateTime dateTime) {
        DateTime currentDateTime = new DateTime(DateTimeZone.getDefault());

        // A standard Period spreads the gap over years, months, weeks, days and so on, instead of
        // giving totals per unit: 10 days becomes weeks=1, days=3.
        Period p = new Period(dateTime, currentDateTime);

        // Only the largest non-zero unit is used. 10 days is weeks=1, days=3, so the result is
        // "Last week", not "10 days ago". A unit equal to 1 gives the singular phrase. Up to
        // JUST_NOW seconds gives "Just now", and so does a future time, because all its fields are
        // negative.
        return p.getYears() > 0
                ? p.getYears() > 1
                    ? String.format(getAppString("%d years ago"), p.getYears())
                    : getAppString("Last year")
                : p.getMonths() > 0
                    ? p.getMonths() > 1
                        ? String.format(getAppString("%d months ago"), p.getMonths())
                        : getAppString("Last month")
                    : p.getWeeks() > 0
                        ? p.getWeeks() > 1
                            ? String.format(getAppString("%d weeks ago"), p.getWeeks())
                            : getAppString("Last week")
                        : p.getDays() > 0
                            ? p.getDays() > 1
                                ? String.format(getAppString("%d days ago"), p.getDays())
                                : getAppString("Yesterday")
                            : p.getHours() > 0
                                ? p.getHours() > 1
                                    ? String.format(getAppString("%d hours ago"), p.getHours())
                                    : getAppString("An hour ago")
                                : p.getMinutes() > 0
                                    ? p.getMinutes() > 1
                                        ? String.format(getAppString("%d minutes ago"), p.getMinutes())
                                        : getAppString("A minute ago")
                                    : p.getSeconds() > JUST_NOW
                                        ? String.format(getAppString("%d seconds ago"), p.getSeconds())
                                        : getAppString("Just now");
    }

    /**
     * Picks a format by age. A different calendar year shows the full date and time. Within the
     * year, a week or more shows day and month without the year, and 2 to 6 days shows the weekday
     * name. The same day of month within a day gives a relative phrase, and anything else shows
     * "Yesterday" with the time.
     */
    public static String timeAgoForNotification(DateTime dateTime, Context context) {
        DateTime currentDateTime = new DateTime(DateTimeZone.getDefault());

        Period p = new Period(dateTime, currentDateTime);
        String timePattern, datePattern;

        // The 12/24-hour choice is read from the application context, not from the context
        // argument.
        if (DateFormat.is24HourFormat(SftyApplication.getAppContext())) {
            timePattern = "HH:mm";
        } else {
            timePattern = "hh:mm a";
        }

        String dateSample = getFormattedPhoneDateFormat(context);

        // Compares calendar years, so a time on Dec 31 seen on Jan 1 takes this branch even though
        // it is one day old.
        if (currentDateTime.getYear() != dateTime.getYear()) {
            DateTimeFormatter dtf = DateTimeFormat.forPattern(dateSample + getAtLocalized() + timePattern);
            return dtf.print(dateTime);
        } else {

            if (p.getWeeks() > 0 || p.getMonths() > 0) {

                // Removes separators, spaces and every y to leave bare letters. For the sample "d
                // MMMM, y" this gives "dMMMM", and the loop below adds the space back, giving "d
                // MMMM".
                datePattern = dateSample.replaceAll("\\W", "");
                datePattern = datePattern.replaceAll("y", "");
                datePattern = datePattern.replaceAll("  ", " ");
                datePattern = datePattern.trim();
                String fistSymbol = datePattern.substring(0, 1);

                // Puts a single space before the first letter that differs from the first one.
                // "MMMMd" becomes "MMMM d"; only the first change of letter gets a space.
                for (int i = 1; i <= datePattern.length(); i++) {
                    if (!datePattern.substring(i - 1, i).equals(fistSymbol)) {
                        datePattern = datePattern.substring(0, i - 1) + " " + datePattern.substring(i - 1, datePattern.length());
                        break;
                    }
                }

                DateTimeFormatter dtf = DateTimeFormat.forPattern(datePattern + getAtLocalized() + timePattern);
                return dtf.print(dateTime);

            } else if (p.getDays() > 1) {
                DateTimeFormatter dtf = DateTimeFormat.forPattern("EEEE" + getAtLocalized() + timePattern);
                return dtf.print(dateTime);
            } else if (!(p.getDays() > 0) && currentDateTime.getDayOfMonth() == dateTime.getDayOfMonth()) {
                // Unlike timeAgo there is no seconds threshold, so anything under one minute gives
                // "Just now".
                return p.getHours() > 1
                        ? String.format(getAppString("%d hours ago"), p.getHours())
                        : p.getHours() > 0
                            ? getAppString("An hour ago")
                            : p.getMinutes() > 1
                                ? String.format(getAppString("%d minutes ago"), p.getMinutes())
                                : p.getMinutes() > 0
                                    ? getAppString("A minute ago")
                                    : getAppString("Just now");
            } else {
                // The localized word is wrapped in single quotes so that Joda prints it as literal
                // text rather than reading its letters as pattern symbols.
                DateTimeFormatter dtf = DateTimeFormat.forPattern("'" + getAppString("Yesterday") + "'" + getAtLocalized() + timePattern);
                return dtf.print(dateTime);
            }
        }

    }

    public static String timeForDeviceDetails(DateTime dateTime, Context context) {
        String dateSample = getFormattedPhoneDateFormat(context);
        DateTimeFormatter dtf = DateTimeFormat.forPattern(dateSample);
        return dtf.print(dateTime);
    }

    /**
     * Reduces the system pattern to each distinct letter once, in order of first appearance. For
     * example, "dd/MM/yyyy" becomes "ddmmyyyy", then "d m y", then "d MMMM y". "M/d/yy" becomes "m
     * d y", then "m d, y", then "MMMM d, y".
     */
    public static String getFormattedPhoneDateFormat(Context context) {
        String dateFormat = ((SimpleDateFormat) DateFormat.getDateFormat(context)).toPattern();
        dateFormat = dateFormat.replaceAll("\\W", "");
        dateFormat = dateFormat.replaceAll("_", "");
        dateFormat = dateFormat.toLowerCase();

        StringBuilder stringBuilder = new StringBuilder("");
        String symbol;

        // Each pass appends the first character, then deletes every copy of it, so the loop ends
        // once every distinct letter has been taken.
        while (dateFormat.length() > 0) {
            symbol = String.valueOf(dateFormat.charAt(0));
            stringBuilder.append(symbol);
            stringBuilder.append(" ");
            dateFormat = dateFormat.replaceAll(symbol, "");
        }

        dateFormat = stringBuilder.toString().trim();
        dateFormat = dateFormat.replace("m d y", "m d, y");
        // Only the month is widened; d and y stay single letters. In Joda a single y prints the
        // full year.
        dateFormat = dateFormat.replace("m", "MMMM");

        return dateFormat;
    }

    private static String getAppString(String string) {
        return mStrings.getMessage(string);
    }

    /**
     * Wraps the localized word in spaces and single quotes so that Joda inserts it literally
     * between the date and the time.
     */
    private static String getAtLocalized() {
        return " '" + getAppString("at_for_use_in_timestamps") + "' ";
    }

    /**
     * Drops every y, then trims one leftover character from the start if the start is not d or m,
     * otherwise from the end. "y-MM-dd" becomes "-MM-dd", then "MM-dd". The input must contain
     * something other than y, because charAt(0) is read from the result.
     */
    public static String removeYear(String dateSample) {
        String result = dateSample.replaceAll("y", "");
        String firstLetter = String.valueOf(result.charAt(0));
        String lastLetter = String.valueOf(result.charAt(result.length() - 1));

        if (!firstLetter.matches("[dDmM]"))
            result = result.substring(1);
        else if (!lastLetter.matches("[dDmM]"))
            result = result.substring(0, result.length() - 1);

        return result;
    }

    /**
     * Removes every y and inserts "yy" where the first y stood: "d MMMM y" becomes "d MMMM yy".
     * The input must contain a y, since indexOf then gives the insert position.
     */
    public static String yearOnTwoCharacter(String dateSample) {
        int indexOfYear = dateSample.indexOf("y");
        String dateWithoutYear = dateSample.replaceAll("y", "");
        StringBuilder tmp = new StringBuilder(dateWithoutYear);
        tmp.insert(indexOfYear, "yy");
        return tmp.toString();
    }
}
