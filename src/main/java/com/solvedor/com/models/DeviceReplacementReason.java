/*
 * Carries one replacement reason parsed by Gson as an id and a title, and exposes both through
 * ListSelectionAdapter.Item so it can be listed; it is not mapped to any database table.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.dialog.ListSelectionAdapter;

import java.io.Serializable;

public class DeviceReplacementReason implements ListSelectionAdapter.Item, Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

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
}
