/*
 * Holds a subscription's id and title, read by Gson from the JSON keys "id" and "title", with
 * value equality over both fields.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.interfaces.Id;

import java.io.Serializable;

public class AlarmCentralSubscription implements Id, Serializable, Cloneable {

    @SuppressWarnings("unused")
    private final static long serialVersionUID = 3L;

    @SerializedName("id")
    private Integer id;

    @SerializedName("title")
    private String title;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlarmCentralSubscription that = (AlarmCentralSubscription) o;

        // Two null ids count as equal, and a null id never equals a non-null one; the title below
        // follows the same rule.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;
    }

    @Override
    public int hashCode() {
        // Folds both fields with the multiplier 31, with null contributing 0, so equal objects
        // hash alike; for example, id 2 with a null title gives 31*2+0 = 62.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
