/*
 * Wraps a group parsed from JSON as a TextDialog entry, returning its id and giving the group name
 * as the entry's text.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.models.interfaces.TextDialog;

import java.io.Serializable;

public class MduGroup implements TextDialog, Serializable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getText() {
        return name;
    }
}
