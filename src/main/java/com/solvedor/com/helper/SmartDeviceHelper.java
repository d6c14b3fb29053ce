/*
 * Reads and writes the string value of a smart device command as a boolean switch, an integer
 * dimmer level or an HSV color. Every accessor first passes the command through checkCommandType,
 * which throws IllegalArgumentException when the command type differs, and then parses the value
 * or overwrites it in place. Color values are hue and saturation, plus an optional third
 * brightness part when read, joined by the divider string.
 */
package com.solvedor.com.helper;

import android.text.TextUtils;

import com.solvedor.com.home.models.ColorHSV;
import com.solvedor.com.models.SmartDeviceCommand;

public abstract class SmartDeviceHelper {
    public static final String TRUE = "1";
    public static final String FALSE = "0";
    public static final String COLOR_VALUES_DIVIDER = "sat";
    public static final float TEMPORARY_SATURATION_FOR_COLOR_COMMAND = 1;

    private SmartDeviceHelper() {
    }

    public static boolean getSwitcherCommandValue(SmartDeviceCommand command) {
        command = checkCommandType(command, "on_off");
        // Any value other than the TRUE string, including null, reads as off.
        return TRUE.equals(command.getValue());
    }

    public static void setSwitcherCommandValue(SmartDeviceCommand command, boolean value) {
        command = checkCommandType(command, "on_off");
        command.setValue(value ? TRUE : FALSE);
    }

    public static int getDimmerCommandValue(SmartDeviceCommand command) {
        command = checkCommandType(command, "dimmer");
        String commandValue = command.getValue();
        // isDigitsOnly rejects a minus sign, so negative levels throw here; an empty string passes
        // the check and then makes Integer.parseInt throw NumberFormatException, as does a digit
        // string too large for an int.
        if(TextUtils.isDigitsOnly(commandValue)) {
            return Integer.parseInt(commandValue);
        }
        else {
            throw new IllegalArgumentException("Command dimmer supports only digital value");
        }
    }

    public static void setDimmerCommandValue(SmartDeviceCommand command, int percent) {
        command = checkCommandType(command, "dimmer");
        command.setValue(String.valueOf(percent));
    }

    public static ColorHSV getColorCommandValue(SmartDeviceCommand command) {
        command = checkCommandType(command, "color");
        // These defaults stand for parts missing from the stored value: hue 270, the constant
        // saturation and brightness 1.
        int hue = 270;
        float sat = TEMPORARY_SATURATION_FOR_COLOR_COMMAND;
        float value = 1;
        // Example: "120sat0.5" splits into two parts, giving hue 120, saturation 0.5 and value 1;
        // "120sat0.5sat0.8" also sets value 0.8; four or more parts keep all defaults.
        String[] commandValues = command.getValue().split(COLOR_VALUES_DIVIDER);
        // A value made only of the divider, such as "sat", splits into zero parts and yields null.
        if(commandValues.length > 0) {
            try {
                switch (commandValues.length) {
                    case 1:
                        hue = Integer.parseInt(commandValues[0]);
                        break;
                    case 3:
                        value = Float.parseFloat(commandValues[2]);
                        // falls through: hue and saturation are read as for two values
                    case 2:
                        sat = Float.parseFloat(commandValues[1]);
                        hue = Integer.parseInt(commandValues[0]);
                        break;
                    default:
                        break;
                }
            } catch (NumberFormatException e) {
                // Any unparsable part, including an empty first part, returns null rather than a
                // partly filled color.
                return null;
            }
            return new ColorHSV(hue, sat, value);
        }
        return null;
    }

    public static void setColorCommandValue(SmartDeviceCommand command, ColorHSV colorHSV) {
        command = checkCommandType(command, "color");
        // Only hue and saturation are written, so reading the value back gives brightness 1; hue
        // 200 with saturation 0.4 is stored as "200sat0.4".
        command.setValue(String.valueOf(colorHSV.hue) + COLOR_VALUES_DIVIDER + String.valueOf(colorHSV.saturation));
    }

    /**
     * Returns the same command so callers can reassign it; a null command type also fails the
     * equals check and throws.
     */
    public static SmartDeviceCommand checkCommandType(SmartDeviceCommand command, String type) {
        if(!type.equals(command.getCommand())) {
            throw new IllegalArgumentException("This method support only " + type + " command");
        }
        return command;
    }
}
