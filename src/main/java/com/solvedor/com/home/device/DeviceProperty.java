/*
 * Immutable name and value pair, both fixed by the constructor and read through getters.
 */
package com.solvedor.com.home.device;

/**
 * One name/value row of a device's details.
 */
public class DeviceProperty {

    private final String name;
    private final String value;

    public DeviceProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
