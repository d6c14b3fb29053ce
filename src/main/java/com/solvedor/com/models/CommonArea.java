/*
 * Common area entry read from JSON, usable both as dialog text and as an MDU list item.
 */
package com.solvedor.com.models;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.models.interfaces.TextDialog;

import java.io.Serializable;
import java.util.List;

public class CommonArea implements TextDialog, MduItem, Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("imps")
    private List<Imp> imps;

    @Override
    public Integer getId() {
        // The primitive id reads 0 when the JSON lacks it, and it is boxed on return.
        return id;
    }

    @Override
    public String getText() {
        return name;
    }

    @Nullable
    @Override
    public List<Imp> getImps() {
        // Null when the JSON has no imps key.
        return imps;
    }

    @Override
    public int getItemType() {
        // This type constant tells an MDU list to treat the entry as a common area row.
        return ITEM_TYPE_COMMON_AREA;
    }
}
