/*
 * Represents a gateway as parsed from the server and as a row of table_gateway keyed by the
 * server's string id. Its smart devices form a foreign collection, filled eagerly from the
 * table_smart_device rows whose GATEWAY column names this gateway. Apart from lastScanAt, which
 * only the app sets, every column mirrors a JSON field. setLastScanAtAndUpdateDB is the one method
 * that writes the object back, through GatewayDao.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.db.dao.GatewayDao;
import com.solvedor.com.models.enums.GatewayConnectionStatus;

import java.io.Serializable;
import java.util.Collection;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "table_gateway")
public class Gateway extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private String id;

    @SerializedName("external_id")
    @DatabaseField(columnName = "external_id")
    private String externalId;

    @SerializedName("socket_channel")
    @DatabaseField(columnName = "socket_channel")
    private String socketChannel;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("vendor")
    @DatabaseField(columnName = "vendor")
    private String vendor;

    @SerializedName("model")
    @DatabaseField(columnName = "model")
    private String model;

    @SerializedName("software_version")
    @DatabaseField(columnName = "software_version")
    private String softwareVersion;

    @SerializedName("serial_number")
    @DatabaseField(columnName = "serial_number")
    private String serialNumber;

    /**
     * ORMLite stores an enum by its constant name by default, so renaming a
     * GatewayConnectionStatus constant leaves stored rows that no longer match.
     */
    @SerializedName("connection_status")
    @DatabaseField(columnName = "connection_status")
    private GatewayConnectionStatus connectionStatus;

    /**
     * Kept as the raw server string rather than a DateTime, so callers parse or format it
     * themselves.
     */
    @SerializedName("installed_at")
    @DatabaseField(columnName = "installed_at")
    private String installedAt;

    @SerializedName("installed_by")
    @DatabaseField(columnName = "installed_by")
    private String installedBy;

    @SerializedName("wlan_apn")
    @DatabaseField(columnName = "wlan_apn")
    private String wlanApn;

    /**
     * Local only: when the app last scanned for smart devices.
     */
    @DatabaseField(columnName = "last_scan_at")
    private DateTime lastScanAt;

    /**
     * Eager, so reading a Gateway also queries every SmartDevice row whose GATEWAY column holds
     * this id; a device saved without setGateway does not appear here.
     */
    @SerializedName("smart_devices")
    @ForeignCollectionField(eager = true, foreignFieldName = "gateway")
    private Collection<SmartDevice> smartDevices;

    public String getId() {
        return id;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getSocketChannel() {
        return socketChannel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public String getModel() {
        return model;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public GatewayConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public String getInstalledAt() {
        return installedAt;
    }

    public String getInstalledBy() {
        return installedBy;
    }

    public String getWlanApn() {
        return wlanApn;
    }

    public DateTime getLastScanAt() {
        return lastScanAt;
    }

    public void setLastScanAt(DateTime lastScanAt) {
        this.lastScanAt = lastScanAt;
    }

    /**
     * Updates the whole gateway row, not just last_scan_at, through a new GatewayDao, so any other
     * unsaved change on this object, such as a new name, is written as well.
     */
    public void setLastScanAtAndUpdateDB(DateTime lastScanAt) {
        this.lastScanAt = lastScanAt;
        new GatewayDao().update(this);
    }

    public Collection<SmartDevice> getSmartDevices() {
        return smartDevices;
    }
}
