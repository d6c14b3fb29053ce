/*
 * Caches one home user right from the server in table_role, keyed by the server id, with the
 * admin, owner and together flags and the wizard step as plain columns. Missing JSON flags read
 * false and a missing step reads 0, since Gson leaves absent primitives at their zero values.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A home user right; wizardStep is the step of the home user wizard that offers it.
 */
@DatabaseTable(tableName = "table_role")
public class Role extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The server's id is used as the primary key, not one generated locally.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private int id;

    @SerializedName("title")
    @DatabaseField(columnName = "title")
    private String title;

    @SerializedName("admin")
    @DatabaseField(columnName = "admin")
    private boolean admin;

    @SerializedName("owner")
    @DatabaseField(columnName = "owner")
    private boolean owner;

    @SerializedName("together")
    @DatabaseField(columnName = "together")
    private boolean together;

    @SerializedName("wizard_step")
    @DatabaseField(columnName = "wizard_step")
    private int wizardStep;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isTogether() {
        return together;
    }

    public int getWizardStep() {
        return wizardStep;
    }
}
