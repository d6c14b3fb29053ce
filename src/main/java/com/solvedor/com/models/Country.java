/*
 * Holds one country both as a record parsed by Gson and as a row of table_country cached through
 * ORMLite, so the same object can be parsed, stored and offered in a ListSelectionAdapter list
 * through getId and getTitle. Each JSON name matches its column name, except that the id goes into
 * the _id key column.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.dialog.ListSelectionAdapter;

import java.io.Serializable;

@DatabaseTable(tableName = "table_country")
public class Country extends BaseDbModel implements Serializable, ListSelectionAdapter.Item {

    private static final long serialVersionUID = 1L;

    /**
     * The server's id is the primary key as given, since it is not generated locally, so a row is
     * found and replaced by that id.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private int id;

    @SerializedName("title")
    @DatabaseField(columnName = "title")
    private String title;

    /**
     * Dialling code, digits without "+".
     */
    @SerializedName("prefix")
    @DatabaseField(columnName = "prefix")
    private String prefix;

    @SerializedName("icon_url")
    @DatabaseField(columnName = "icon_url")
    private String iconUrl;

    @SerializedName("is_default")
    @DatabaseField(columnName = "is_default")
    private boolean isDefault;

    /**
     * Count of phone digits for this country; it is 0 when the JSON has no phone_len, as Gson
     * leaves an absent primitive at zero.
     */
    @SerializedName("phone_len")
    @DatabaseField(columnName = "phone_len")
    private int phoneLen;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean is_default() {
        return isDefault;
    }

    public int getPhoneLen() {
        return phoneLen;
    }
}
