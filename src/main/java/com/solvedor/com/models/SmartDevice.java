/*
 * Maps one gateway-paired device from JSON into table_smart_device, with the serial number as
 * primary key, so a device with the same serial number always maps to the same row. The GATEWAY
 * column holds only the owning gateway's key, and it is what Gateway's eager collection matches
 * on. setGateway must therefore be called before saving, or the device will not appear under its
 * gateway.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.enums.SmartDeviceType;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A device paired with a gateway, keyed by its serial number.
 */
@DatabaseTable(tableName = "table_smart_device")
public class SmartDevice extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("serialNumber")
    @DatabaseField(columnName = "serialNumber", id = true)
    private String serialNumber;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("model")
    @DatabaseField(columnName = "model")
    private String model;

    @SerializedName("vendor")
    @DatabaseField(columnName = "vendor")
    private String vendor;

    @SerializedName("softwareVersion")
    @DatabaseField(columnName = "softwareVersion")
    private String softwareVersion;

    @SerializedName("productType")
    @DatabaseField(columnName = "productType")
    private SmartDeviceType productType;

    @SerializedName("addedAt")
    @DatabaseField(columnName = "addedAt")
    private DateTime addedAt;

    @SerializedName("updated_at")
    @DatabaseField(columnName = "updated_at")
    private DateTime updatedAt;

    /**
     * Not auto-refreshed, so a device loaded on its own carries a Gateway object holding only its
     * id until it is refreshed.
     */
    @DatabaseField(columnName = "GATEWAY", foreign = true)
    private Gateway gateway;

    /**
     * Not a column, so commands is null on devices read from the database.
     */
    @SerializedName("commands")
    private List<SmartDeviceCommand> commands;

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public String getVendor() {
        return vendor;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public SmartDeviceType getProductType() {
        return productType;
    }

    public DateTime getAddedAt() {
        return addedAt;
    }

    /**
     * Formats in the DateTime's own zone as a zero-padded day, a zero-padded month and a
     * four-digit year, joined by dots, and returns null when addedAt is unset.
     */
    public String getAddedAtAsString() {
        return addedAt == null ? null : addedAt.toString("dd.MM.yyyy");
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public List<SmartDeviceCommand> getCommands() {
        return commands;
    }
}
