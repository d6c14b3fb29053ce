/*
 * Records a permission a trustee has on a home, read from JSON by Gson and stored by ORMLite in
 * table_permission. trustee and home are foreign fields, so only their ids go into trustee_id and
 * home_id, and loaded objects carry just those ids. The permission type comes from the JSON key
 * "permission".
 */
package com.solvedor.com.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.enums.PermissionType;

import java.io.Serializable;

@DatabaseTable(tableName = "table_permission")
public class Permission extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    /**
     * No SerializedName, so the JSON key is "helpAlarm". As a primitive it defaults to false when
     * the key is absent.
     */
    @Expose
    @DatabaseField(columnName = "help_alarm")
    private boolean helpAlarm;

    @SerializedName("trustee")
    @DatabaseField(columnName = "trustee_id", foreign = true)
    private Trustee trustee;

    /**
     * The JSON key "permission" is stored in the column permission_type.
     */
    @SerializedName("permission")
    @DatabaseField(columnName = "permission_type")
    private PermissionType permissionType;

    /**
     * The JSON key is the field name "home", and ORMLite keeps only the home's id in home_id.
     */
    @Expose
    @DatabaseField(columnName = "home_id", foreign = true)
    private Home home;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isHelpAlarm() {
        return helpAlarm;
    }

    public void setHelpAlarm(boolean helpAlarm) {
        this.helpAlarm = helpAlarm;
    }

    public Trustee getTrustee() {
        return trustee;
    }

    public void setTrustee(Trustee trustee) {
        this.trustee = trustee;
    }

    public PermissionType getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(PermissionType permissionType) {
        this.permissionType = permissionType;
    }

    public Home getHome() {
        return home;
    }

    public void setHome(Home home) {
        this.home = home;
    }
}
