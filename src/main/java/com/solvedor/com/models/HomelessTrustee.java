/*
 * Caches a trustee parsed from JSON in table_trustee_homeless, keyed by the server id, and builds
 * a display name from the first and last names.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A trustee of the user who has no rights in a given home yet.
 */
@DatabaseTable(tableName = "table_trustee_homeless")
public class HomelessTrustee extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @SerializedName("phone")
    @DatabaseField(columnName = "phone")
    private String phone;

    @SerializedName("f_name")
    @DatabaseField(columnName = "f_name")
    private String firstName;

    @SerializedName("l_name")
    @DatabaseField(columnName = "l_name")
    private String lastName;

    @SerializedName("avatar")
    @DatabaseField(columnName = "avatar")
    private String avatar;

    /**
     * The server's own flag, read by hasAvatar without checking whether avatar holds a URL.
     */
    @SerializedName("has_avatar")
    @DatabaseField(columnName = "has_avatar")
    private boolean hasAvatar;

    public String getAvatar() {
        return avatar;
    }

    public boolean hasAvatar() {
        return hasAvatar;
    }

    /**
     * Joins the names with one space and skips a missing or empty part: (Ann, Lee) gives "Ann
     * Lee", (Ann, null) gives "Ann", (null, Lee) gives "Lee", and when both are missing the result
     * is an empty string, never null.
     */
    public String fullName() {
        if (lastName == null || lastName.isEmpty()) return firstName == null ? "" : firstName;
        return firstName == null || firstName.isEmpty() ? lastName : firstName + " " + lastName;
    }
}
