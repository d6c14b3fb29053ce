package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A command a smart device takes ("on_off", "dimmer", "color") with its current value as text.
 */
public class SmartDeviceCommand implements Serializable {

    @SerializedName("command")
    private String command;

    @SerializedName("value")
    private String value;

    public String getCommand() {
        return command;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
