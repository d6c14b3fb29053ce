/*
 * Describes one invitation to an mdu apartment, read from JSON by Gson and stored by ORMLite as a
 * row of table_mdu_invite keyed by the _id column. Each field pairs a JSON key with a column of
 * the same meaning. equals and hashCode look only at the id, the apartment id, the name, the
 * apartment number and the home id, so two invites that differ only in address, description or
 * avatar compare equal. mduApartmentId has a getter but no setter, so it is filled only by Gson or
 * ORMLite writing the private field.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "table_mdu_invite")
public class MduInvite extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 11234567899L;

    /**
     * Marked as the ORMLite id column, so DAO lookups, updates and refreshes by id use this value.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private int id;
    @SerializedName("mdu_apartment_id")
    @DatabaseField(columnName = "mdu_apartment_id")
    private int mduApartmentId;
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * Boxed so that null can mean no home; equals and hashCode both treat null as a value of its
     * own.
     */
    @SerializedName("home_id")
    @DatabaseField(columnName = "home_id")
    private Integer homeId;
    /**
     * The JSON key "description" and the column of the same name both map to descr.
     */
    @SerializedName("description")
    @DatabaseField(columnName = "description")
    private String descr;
    @SerializedName("street")
    @DatabaseField(columnName = "street")
    private String street;
    @SerializedName("city")
    @DatabaseField(columnName = "city")
    private String city;
    @SerializedName("number")
    @DatabaseField(columnName = "number")
    private String number;
    @SerializedName("zip")
    @DatabaseField(columnName = "zip")
    private String zip;
    /**
     * The JSON key "avatar2x" is kept under the name avatarUrl.
     */
    @SerializedName("avatar2x")
    @DatabaseField(columnName = "avatar2x")
    private String avatarUrl;
    @SerializedName("apartment_number")
    @DatabaseField(columnName = "apartment_number")
    private String apartmentNumber;

    /**
     * The getClass check means an instance of a subclass is never equal to an MduInvite, even when
     * all five compared fields match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MduInvite mduInvite = (MduInvite) o;

        if (id != mduInvite.id) return false;
        if (mduApartmentId != mduInvite.mduApartmentId) return false;
        if (name != null ? !name.equals(mduInvite.name) : mduInvite.name != null) return false;
        if (apartmentNumber != null ? !apartmentNumber.equals(mduInvite.apartmentNumber) : mduInvite.apartmentNumber != null)
            return false;
        // Two null home ids count as equal, while null against a set id counts as different.
        return homeId != null ? homeId.equals(mduInvite.homeId) : mduInvite.homeId == null;

    }

    /**
     * Folds the same five fields that equals compares, using 31 as the multiplier and 0 for each
     * null, so equal invites always hash alike. For id 1, apartment id 2 and the rest null, the
     * steps give 1, 33, 1023, 31713 and then 983103, and any overflow wraps silently.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + mduApartmentId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (apartmentNumber != null ? apartmentNumber.hashCode() : 0);
        result = 31 * result + (homeId != null ? homeId.hashCode() : 0);
        return result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the home id, which may be null, and not a Home object; its setter is setHomeId.
     */
    public Integer getHome() {
        return homeId;
    }

    public void setHomeId(Integer homeId) {
        this.homeId = homeId;
    }

    public String getDescr() {
        return descr;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getNumber() {
        return number;
    }

    public String getZip() {
        return zip;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
    }

    public int getMduApartmentId() {
        return mduApartmentId;
    }
}
