/*
 * One apartment's alarm status row in table_mdu_alarm_apartment, tied to its Mdu by a foreign key.
 * equals and hashCode are built from the same four fields, id, number, status and homeId, which
 * keeps them consistent for hash sets and maps; the linked mdu plays no part in either.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.models.interfaces.Id;

import java.io.Serializable;

@DatabaseTable(tableName = "table_mdu_alarm_apartment")
public class MduAlarmApartment extends BaseDbModel implements Serializable, Id {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned from the JSON id rather than generated by ORMLite.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @SerializedName("number")
    @DatabaseField(columnName = "number")
    private String number;

    @SerializedName("status")
    @DatabaseField(columnName = "status")
    private String status;

    @SerializedName("home_id")
    @DatabaseField(columnName = "home_id")
    private Integer homeId;

    /**
     * foreignAutoRefresh makes ORMLite load the full Mdu row whenever this row is queried; no
     * accessor in this class exposes it.
     */
    @Expose
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Mdu mdu;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MduAlarmApartment that = (MduAlarmApartment) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (number != null ? !number.equals(that.number) : that.number != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null)
            return false;
        return homeId != null ? homeId.equals(that.homeId) : that.homeId == null;

    }

    @Override
    public int hashCode() {
        // Mixes the four fields with the usual multiplier 31, using 0 for null; for id 1 and the
        // rest null the result is 31 * 31 * 31 = 29791.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (homeId != null ? homeId.hashCode() : 0);
        return result;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getHomeId() {
        return homeId;
    }

    public void setHomeId(Integer homeId) {
        this.homeId = homeId;
    }
}
