package com.solvedor.com.models;

import java.io.Serializable;

/**
 * An entry of app_config.battery_colors; the app reads none of its fields.
 */
public class BatteryConfig implements Serializable {
}
