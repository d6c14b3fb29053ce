/*
 * Stores one home's details record, both as a row in table_home_details (ORMLite) and as a JSON
 * object read through Gson. The record links to a home, a multi-dwelling unit, its last
 * notification and an apartment, each through a foreign column. Invitation ids are kept in a
 * single serialized column. The matching MduInvite objects are not stored; they are loaded from
 * MduInviteDao whenever they are read or the ids are set. getHome reloads the linked home from the
 * database on each call.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.db.dao.MduInviteDao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "table_home_details")
public class HomeDetails extends BaseDbModel implements Serializable {
    private static final long serialVersionUID = 2L;

    @DatabaseField(columnName = "_id", id = true)
    @SerializedName("id")
    private Integer id;

    @DatabaseField(columnName = "table_home_details_home_id", foreign = true, foreignAutoRefresh = true)
    @SerializedName("home")
    private Home home;

    @DatabaseField(columnName = "table_home_details_mdu_id", foreign = true, foreignAutoRefresh = true)
    @SerializedName("mdu")
    private Mdu mdu;

    @DatabaseField(columnName = "table_home_details_last_note_id", foreign = true, foreignAutoRefresh = true)
    @SerializedName("last_note")
    private Notification lastNote;

    @DatabaseField(columnName = "table_home_details_mdu_apartment_id", foreign = true, foreignAutoRefresh = true)
    @SerializedName("mdu_apartment_id")
    private MduAlarmApartment mduApartment;

    /**
     * The whole id array is stored as one serialized blob, not as separate rows, so it cannot be
     * filtered in SQL queries.
     */
    @DatabaseField(columnName = "table_home_details_mdu_invites_id", dataType = DataType.SERIALIZABLE)
    @SerializedName("mdu_invites_id")
    private Integer[] mduInvitesId;

    /**
     * This field has no DatabaseField, so it is never persisted and only holds the last loaded or
     * parsed value.
     */
    @SerializedName("mdu_invites")
    private List<MduInvite> mduInvites;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The refresh re-reads the home's columns on every call, so the caller gets the current row
     * rather than the copy loaded with this record. A SQLException is only printed, and the home
     * is returned as it was.
     */
    public Home getHome() {
        if (home != null) {
            try {
                new HomeDao().getDao().refresh(home);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return home;
    }

    public void setHome(Home home) {
        this.home = home;
    }

    public Mdu getMdu() {
        return mdu;
    }

    public void setMdu(Mdu mdu) {
        this.mdu = mdu;
    }

    public Integer[] getMduInvitesId() {
        return mduInvitesId;
    }

    /**
     * Whenever ids are present, this runs a new DAO query and overwrites any list passed to
     * setMduInvites(List). The stored list is returned as is only when the ids are null.
     */
    public List<MduInvite> getMduInvites() {
        if (mduInvitesId != null) {
            mduInvites = new MduInviteDao().getByIds(mduInvitesId, id);
        }

        return mduInvites;
    }

    /**
     * An empty array counts as having no invitations, just like null.
     */
    public boolean hasMduInvitations(){
        return mduInvitesId!=null && mduInvitesId.length>0;
    }

    /**
     * The lookup uses the current value of id, so setId should run before this call for the
     * invites to match this record.
     */
    public void setMduInvites(Integer[] mduInvitesId) {
        this.mduInvitesId = mduInvitesId;
        if (mduInvitesId == null) {
            mduInvites = null;
        } else {
            mduInvites = new MduInviteDao().getByIds(mduInvitesId, id);
        }
    }

    public void setMduInvites(List<MduInvite> mduInvites) {
        this.mduInvites = mduInvites;
    }

    public Notification getLastNote() {
        return lastNote;
    }

    public void setLastNote(Notification lastNote) {
        this.lastNote = lastNote;
    }

    public void setMduApartment(MduAlarmApartment mduApartment) {
        this.mduApartment = mduApartment;
    }

    public MduAlarmApartment getMduApartment() {
        return mduApartment;
    }
}
