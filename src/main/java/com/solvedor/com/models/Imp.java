/*
 * Models a device that is stored in table_imp through ORMLite and parsed from JSON through Gson.
 * Most fields are plain columns that are also mapped to JSON keys. Live readings (signal,
 * temperature, humidity, battery) are not held here; their getters and setters delegate to the
 * linked ImpStatus, converting between text and numbers. equals and hashCode use the same subset
 * of fields, so both stay consistent with each other. home is a database link, while homeId is a
 * separate JSON-only value.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.enums.DeviceType;
import com.solvedor.com.models.interfaces.Id;

import java.io.Serializable;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "table_imp")
public class Imp extends BaseDbModel implements Serializable, Id {
    private static final long serialVersionUID = 2L;

    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @SerializedName("title")
    @DatabaseField(columnName = "title")
    private String title;

    @SerializedName("avatar")
    @DatabaseField(columnName = "avatar")
    private String avatar;

    @SerializedName("desc")
    @DatabaseField(columnName = "description")
    private String description;

    @SerializedName("setup_token")
    @DatabaseField(columnName = "setup_token")
    private String setupToken;

    @SerializedName("slave_type")
    @DatabaseField(columnName = "slave_type")
    private String slaveType;

    @SerializedName("latitude")
    @DatabaseField(columnName = "latitude")
    private Double latitude;

    @SerializedName("longitude")
    @DatabaseField(columnName = "longitude")
    private Double longitude;

    @SerializedName("imp_pin")
    @DatabaseField(columnName = "pin_code")
    private String pinCode;

    @SerializedName("channel")
    @DatabaseField(columnName = "channel")
    private String channel;

    /**
     * The leading underscore keeps the field name apart from the Java keyword default; it maps to
     * is_default.
     */
    @SerializedName("is_default")
    @DatabaseField(columnName = "is_default")
    private boolean _default;

    @SerializedName("is_smoke_alarm")
    @DatabaseField(columnName = "is_smoke_alarm")
    private boolean smokeAlarm;

    @SerializedName("is_switched_on")
    @DatabaseField(columnName = "is_switched_on")
    private boolean switchedOn;

    @SerializedName("is_burglar_alarm")
    @DatabaseField(columnName = "is_burglar_alarm")
    private boolean burglarAlarm;

    @SerializedName("is_fire_alarm")
    @DatabaseField(columnName = "is_fire_alarm")
    private boolean fireAlarm;

    @SerializedName("is_activated")
    @DatabaseField(columnName = "is_activated")
    private boolean activated;

    @SerializedName("is_connected")
    @DatabaseField(columnName = "is_connected")
    private boolean connected;

    @SerializedName("activate_at")
    @DatabaseField(columnName = "activate_at")
    private DateTime activateAt;

    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private DateTime createAt;

    /**
     * ENUM_INTEGER stores the enum's ordinal. Reordering the DeviceType constants would change how
     * rows already stored are read back.
     */
    @SerializedName("device_type")
    @DatabaseField(columnName = "device_type", dataType = DataType.ENUM_INTEGER)
    private DeviceType deviceType;

    @SerializedName("un_charge")
    @DatabaseField(columnName = "is_un_charge")
    private boolean isLowBattery;

    @SerializedName("critical_un_charge")
    @DatabaseField(columnName = "is_critical_un_charge")
    private boolean isCriticalBattery;

    /**
     * foreignAutoRefresh loads the whole ImpStatus row whenever this device is queried, so the
     * reading delegates below can use it directly.
     */
    @SerializedName("last_status")
    @DatabaseField(columnName = "last_status_id", foreign = true, foreignAutoRefresh = true)
    private ImpStatus impStatus;

    /**
     * This link has no auto-refresh, so after a query only the home's id is filled in unless the
     * home is refreshed separately.
     */
    @Expose
    @DatabaseField(columnName = "home_id", foreign = true)
    private Home home;

    /**
     * This value comes only from JSON and is never written to the table; it is kept separate from
     * the home link.
     */
    @SerializedName("home_id")
    private Integer homeId;

    /**
     * JSON-only, like homeId; it has no column.
     */
    @SerializedName("ask_about_new_resident")
    private String messageForResident;

    @SerializedName("offline_type")
    @DatabaseField(columnName = "offline_type")
    private String offlineType;

    public Imp() {
    }


    /**
     * Compares the seven flags plus id, the text fields, the coordinates, activateAt, deviceType
     * and impStatus. createAt, both battery flags, home, homeId, messageForResident and
     * offlineType are not compared. Two devices that differ only in those fields are therefore
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Imp imp = (Imp) o;

        if (_default != imp._default) return false;
        if (activated != imp.activated) return false;
        if (burglarAlarm != imp.burglarAlarm) return false;
        if (connected != imp.connected) return false;
        if (fireAlarm != imp.fireAlarm) return false;
        if (smokeAlarm != imp.smokeAlarm) return false;
        if (switchedOn != imp.switchedOn) return false;
        if (activateAt != null ? !activateAt.equals(imp.activateAt) : imp.activateAt != null)
            return false;
        if (avatar != null ? !avatar.equals(imp.avatar) : imp.avatar != null) return false;
        if (channel != null ? !channel.equals(imp.channel) : imp.channel != null) return false;
        if (description != null ? !description.equals(imp.description) : imp.description != null)
            return false;
        // Enum constants are singletons, so comparing by identity is enough.
        if (deviceType != imp.deviceType) return false;
        if (id != null ? !id.equals(imp.id) : imp.id != null) return false;
        if (impStatus != null ? !impStatus.equals(imp.impStatus) : imp.impStatus != null)
            return false;
        if (latitude != null ? !latitude.equals(imp.latitude) : imp.latitude != null) return false;
        if (longitude != null ? !longitude.equals(imp.longitude) : imp.longitude != null)
            return false;
        if (pinCode != null ? !pinCode.equals(imp.pinCode) : imp.pinCode != null) return false;
        if (setupToken != null ? !setupToken.equals(imp.setupToken) : imp.setupToken != null)
            return false;
        if (slaveType != null ? !slaveType.equals(imp.slaveType) : imp.slaveType != null)
            return false;
        if (title != null ? !title.equals(imp.title) : imp.title != null) return false;

        return true;
    }

    /**
     * Uses exactly the fields that equals uses, so equal devices always hash the same. Each step
     * multiplies by 31 and adds the next field's hash, with 0 for null and 1 or 0 for the flags.
     * For example, id 5 with a null title gives 5 and then 155.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (setupToken != null ? setupToken.hashCode() : 0);
        result = 31 * result + (slaveType != null ? slaveType.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (pinCode != null ? pinCode.hashCode() : 0);
        result = 31 * result + (channel != null ? channel.hashCode() : 0);
        result = 31 * result + (_default ? 1 : 0);
        result = 31 * result + (smokeAlarm ? 1 : 0);
        result = 31 * result + (switchedOn ? 1 : 0);
        result = 31 * result + (burglarAlarm ? 1 : 0);
        result = 31 * result + (fireAlarm ? 1 : 0);
        result = 31 * result + (activated ? 1 : 0);
        result = 31 * result + (connected ? 1 : 0);
        result = 31 * result + (activateAt != null ? activateAt.hashCode() : 0);
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        result = 31 * result + (impStatus != null ? impStatus.hashCode() : 0);
        return result;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * This and the other reading delegates need impStatus to be non-null; a device without a
     * status row cannot use them.
     */
    public Integer getSignal() {
        return getImpStatus().getSignal();
    }

    public void setSignal(Integer signal) {
        getImpStatus().setSignal(signal);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSetupToken() {
        return setupToken;
    }

    public void setSetupToken(String setupToken) {
        this.setupToken = setupToken;
    }

    public String getSlaveType() {
        return slaveType;
    }

    public void setSlaveType(String slaveType) {
        this.slaveType = slaveType;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Converts the numeric reading from ImpStatus to text for display.
     */
    public String getTemperature() {
        return String.valueOf(getImpStatus().getTemperature());
    }

    /**
     * Text that does not parse, including null, is logged and stored as 0: "21" gives 21, while
     * "21.5" gives 0.
     */
    public void setTemperature(String temperature) {
        int temp = 0;
        try {
            temp = Integer.parseInt(temperature);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        getImpStatus().setTemperature(temp);
    }

    public String getHumidity() {
        return String.valueOf(getImpStatus().getHumidity());
    }

    /**
     * Parses as a double, so "45.5" keeps its fraction. Text that does not parse, such as "45%",
     * is logged and stored as 0.0.
     */
    public void setHumidity(String humidity) {
        double hum = 0;
        try {
            hum = Double.parseDouble(humidity);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        getImpStatus().setHumidity(hum);
    }

    public String getBattery() {
        return String.valueOf(getImpStatus().getBattery());
    }

    /**
     * Only whole numbers are accepted: "87" gives 87, while "87%" or "87.0" give 0.
     */
    public void setBattery(String battery) {
        int bt = 0;
        try {
            bt = Integer.parseInt(battery);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        getImpStatus().setBattery(bt);
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean is_default() {
        return _default;
    }

    public void set_default(boolean _default) {
        this._default = _default;
    }

    public boolean isSmokeAlarm() {
        return smokeAlarm;
    }

    public void setSmokeAlarm(boolean smokeAlarm) {
        this.smokeAlarm = smokeAlarm;
    }

    public boolean isSwitchedOn() {
        return switchedOn;
    }

    public void setSwitchedOn(boolean switchedOn) {
        this.switchedOn = switchedOn;
    }

    public boolean isBurglarAlarm() {
        return burglarAlarm;
    }

    public void setBurglarAlarm(boolean burglarAlarm) {
        this.burglarAlarm = burglarAlarm;
    }

    public boolean isFireAlarm() {
        return fireAlarm;
    }

    public void setFireAlarm(boolean fireAlarm) {
        this.fireAlarm = fireAlarm;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public DateTime getActivateAt() {
        return activateAt;
    }

    public void setActivateAt(DateTime activateAt) {
        this.activateAt = activateAt;
    }

    public DateTime getCreateAt() {
        return createAt;
    }

    public void setCreateAt(DateTime createAt) {
        this.createAt = createAt;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public ImpStatus getImpStatus() {
        return impStatus;
    }

    public void setImpStatus(ImpStatus impStatus) {
        this.impStatus = impStatus;
    }

    public Home getHome() {
        return home;
    }

    public void setHome(Home home) {
        this.home = home;
    }

    public boolean isLowBattery() {
        return isLowBattery;
    }

    /**
     * Sets the un_charge value; the critical level is tracked separately in isCriticalBattery.
     */
    public void setLowBattery(boolean lowbattery) {
        this.isLowBattery = lowbattery;
    }

    public boolean isCriticalBattery() {
        return isCriticalBattery;
    }

    public void setCriticalBattery(boolean criticalbattery) {
        this.isCriticalBattery = criticalbattery;
    }

    public Integer getHomeId() {
        return homeId;
    }

    public void setHomeId(Integer homeId) {
        this.homeId = homeId;
    }

    public String getMessageForResident() {
        return messageForResident;
    }

    public void setMessageForResident(String messageForResident) {
        this.messageForResident = messageForResident;
    }

    public String getOfflineType() {
        return offlineType;
    }

    public void setOfflineType(String offlineType) {
        this.offlineType = offlineType;
    }
}
