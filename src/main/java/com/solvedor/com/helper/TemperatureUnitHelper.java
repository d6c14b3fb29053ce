/*
 * Converts whole-degree temperatures between Celsius and Fahrenheit using the current user's
 * temperature unit, loaded through UserDao on each call, and writes a display value into a
 * TextView. Conversions are done in float and rounded to the nearest int. With no current user,
 * values come back unchanged. The TemperatureUnit annotation limits unit arguments to the C and F
 * constants at compile time.
 */
package com.solvedor.com.helper;

import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.widget.TextView;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.models.User;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class TemperatureUnitHelper {
    public static final String UNIT_CELSIUS = "C";
    public static final String UNIT_FAHRENHEIT = "F";

    private TemperatureUnitHelper() {
    }

    /**
     * Converts a value expressed in unit into the user's unit; example: 20 in C for a Fahrenheit
     * user becomes 20 * 9 / 5 + 32 = 68.
     */
    public static int getValueAccordingToUserUnit(int value, @TemperatureUnit String unit) {
        User user = new UserDao().getCurrent();
        if (user == null) {
            return value;
        }
        String userUnit = user.getTemperatureUnit();
        if (unit.equals(userUnit)) {
            return value;
        }

        switch (userUnit) {
            case UNIT_FAHRENHEIT:
                return convertFromCelsiusToFahrenheit(value);

            case UNIT_CELSIUS:
                return convertFromFahrenheitToCelsius(value);
        }

        return value;
    }

    /**
     * The reverse direction: the value is in the user's unit and is converted to the given unit;
     * example: 68 from a Fahrenheit user with unit C becomes (68 - 32) * 5 / 9 = 20.
     */
    public static int getUserValueAccordingToSpecifiedUnit(int userValue, @TemperatureUnit String unit) {
        User user = new UserDao().getCurrent();
        if (user == null) {
            return userValue;
        }
        if (unit.equals(user.getTemperatureUnit())) {
            return userValue;
        }

        switch (unit) {
            case UNIT_FAHRENHEIT:
                return convertFromCelsiusToFahrenheit(userValue);

            case UNIT_CELSIUS:
                return convertFromFahrenheitToCelsius(userValue);
        }

        return userValue;
    }

    public static int convertFromCelsiusToFahrenheit(float celsium) {
        // Math.round rounds halves upward; 21 C gives 69.8 and returns 70.
        float temperatureValue = celsium * 9 / 5 + 32;
        return Math.round(temperatureValue);
    }

    public static int convertFromFahrenheitToCelsius(float fahrenheit) {
        // 70 F gives 21.11 and returns 21; -40 F maps to -40 C.
        float temperatureValue = (fahrenheit - 32) * 5 / 9;
        return Math.round(temperatureValue);
    }

    /**
     * The input is always taken as Celsius; any unit other than F returns it unchanged.
     */
    public static int getTemperatureValue(int celsivalue, @TemperatureUnit String unit) {
        if (UNIT_FAHRENHEIT.equals(unit)) {
            return convertFromCelsiusToFahrenheit(celsivalue);
        }

        return celsivalue;
    }

    /**
     * Only the part before the first dot is shown, and empty input shows 0. Example: "21.7" shows
     * 21. Values that are not whole numbers, such as "abc", skip conversion.
     */
    public static void setTemperature(String value, TextView textView) {
        String temp = TextUtils.isEmpty(value) ? "0.0" : value;
        String[] commandValues = temp.split("\\.");
        String newValue = commandValues[0];
        // Only an optional minus and digits are converted; for a Fahrenheit user "-3.5" keeps
        // "-3", and -3 * 9 / 5 + 32 = 26.6 rounds to 27.
        if (newValue.matches("-?\\d+")) {
            User user = new UserDao().getCurrent();
            if (user != null && UNIT_FAHRENHEIT.equals(user.getTemperatureUnit())) {
                newValue = String.valueOf(convertFromCelsiusToFahrenheit(Integer.parseInt(commandValues[0])));
            }
        }
        textView.setText(newValue + SftyApplication.getResString(R.string.celsius_char));
    }

    @StringDef({UNIT_CELSIUS, UNIT_FAHRENHEIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TemperatureUnit {

    }
}
