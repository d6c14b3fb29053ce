/*
 * Holds one status reading for a device, read from JSON through Gson's SerializedName keys and
 * stored in table_imp_status through ORMLite's DatabaseField columns, so each field carries both a
 * JSON key and a column name. Apart from getHumidity, which narrows the stored Double to an
 * Integer, every accessor just reads or writes its field. Instances are also Serializable and
 * inherit whatever BaseDbModel adds.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "table_imp_status")
public class ImpStatus extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The JSON key imp_id fills the _id primary key column; id = true means ORMLite uses the value
     * as given rather than generating one, so it has to be set before the row is inserted.
     */
    @SerializedName("imp_id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;
    @SerializedName("device_id")
    @DatabaseField(columnName = "device_id")
    private Integer deviceId;
    @SerializedName("home_id")
    @DatabaseField(columnName = "home_id")
    private Integer homeId;
    @SerializedName("battery")
    @DatabaseField(columnName = "battery")
    private Integer battery;
    @SerializedName("temperature")
    @DatabaseField(columnName = "temperature")
    private Integer temperature;
    /**
     * Kept as a Double so fractional readings survive storage and serialization; getHumidity is
     * the only accessor that turns it into a whole number.
     */
    @SerializedName("humidity")
    @DatabaseField(columnName = "humidity")
    private Double humidity;
    /**
     * A primitive boolean, like smokeSensor below, so a JSON object without the key leaves it
     * false, whereas the Integer fields stay null when their keys are missing.
     */
    @SerializedName("motion_sensor")
    @DatabaseField(columnName = "motion_sensor")
    private boolean motionSensor;
    @SerializedName("smoke_sensor")
    @DatabaseField(columnName = "smoke_sensor")
    private boolean smokeSensor;
    /**
     * createdAt and updatedAt are handed back as the same DateTime objects, with no formatting,
     * unlike ImpDetails.getInstalledAt, which returns display text.
     */
    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private DateTime createdAt;
    @SerializedName("updated_at")
    @DatabaseField(columnName = "updated_at")
    private DateTime updatedAt;
    @SerializedName("signal")
    @DatabaseField(columnName = "signal")
    private Integer signal;

    /**
     * Gets the id.
     *
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getHomeId() {
        return homeId;
    }

    public void setHomeId(Integer homeId) {
        this.homeId = homeId;
    }

    /**
     * Gets the battery.
     *
     * @return the battery
     */
    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    /**
     * Gets the temperature.
     *
     * @return the temperature
     */
    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    /**
     * Gets the humidity.
     *
     * @return the humidity
     */
    public Integer getHumidity() {
        // Truncates toward zero; 45.9 becomes 45 and -3.7 becomes -3. Returns null
        // when humidity is null, e.g. when the JSON has no "humidity" key.
        return humidity == null ? null : humidity.intValue();
    }

    /**
     * Takes a Double while getHumidity returns an Integer, so a value set here as 62.8 reads back
     * as 62.
     */
    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    /**
     * Checks if is motion sensor.
     *
     * @return the motionSensor
     */
    public boolean isMotionSensor() {
        return motionSensor;
    }

    public void setMotionSensor(boolean motionSensor) {
        this.motionSensor = motionSensor;
    }

    /**
     * Checks if is smoke sensor.
     *
     * @return the smokeSensor
     */
    public boolean isSmokeSensor() {
        return smokeSensor;
    }

    public void setSmokeSensor(boolean smokeSensor) {
        this.smokeSensor = smokeSensor;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Gets the updated at.
     *
     * @return the updatedAt
     */
    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(DateTime updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getSignal() {
        return signal;
    }

    public void setSignal(Integer signal) {
        this.signal = signal;
    }
}
