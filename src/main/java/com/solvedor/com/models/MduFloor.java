/*
 * Holds one floor of an mdu as read from JSON by Gson, together with the apartments and common
 * areas on that floor. The same object serves as a TextDialog entry labelled with its name, as a
 * Serializable value, and as an MduItem tagged as a floor that carries no imps. isEmptyFloor is
 * the one method that looks at both child lists together.
 */
package com.solvedor.com.models;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.linkup.installer.MduItem;
import com.solvedor.com.models.interfaces.TextDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Mdu floor/level entity model, that contains mdu info.
 */
public class MduFloor implements TextDialog, Serializable, MduItem {

    /**
     * A fixed serial version lets Java serialization check that the stored class and the loading
     * class match.
     */
    private static final long serialVersionUID = 1234567890L;

    @SerializedName("id")
    public int id;

    @SerializedName("index_number")
    private long indexNumber;

    @SerializedName("mdu_id")
    public int mduId;

    @SerializedName("name")
    public String name;

    @SerializedName("mdu_address_id")
    private long mduAddressId;

    @SerializedName("mdu_apartments")
    private List<MduApartment> mduApartments;

    @SerializedName("mdu_common_areas")
    private List<CommonArea> mduCommonAreas;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Boxes the primitive id to match the interface signature, so the result is never null, and is
     * 0 when no id was set.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public long getIndexNumber() {
        return indexNumber;
    }

    public void setIndexNumber(long indexNumber) {
        this.indexNumber = indexNumber;
    }

    public int getMduId() {
        return mduId;
    }

    public void setMduId(int mduId) {
        this.mduId = mduId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMduAddressId() {
        return mduAddressId;
    }

    public void setMduAddressId(long mduAddressId) {
        this.mduAddressId = mduAddressId;
    }

    public List<MduApartment> getMduApartments() {
        return mduApartments;
    }

    public void setMduApartments(List<MduApartment> mduApartments) {
        this.mduApartments = mduApartments;
    }

    public List<CommonArea> getMduCommonAreas() {
        return mduCommonAreas;
    }

    public void setMduCommonAreas(List<CommonArea> mduCommonAreas) {
        this.mduCommonAreas = mduCommonAreas;
    }

    /**
     * The dialog label is the floor name, which is null if the JSON had no "name".
     */
    @Override
    public String getText() {
        return name;
    }

    /**
     * Returns true only when both lists are null or empty. For example, null apartments with one
     * common area gives false, and an empty apartment list with null common areas gives true.
     */
    public boolean isEmptyFloor() {
        if (mduApartments != null && !mduApartments.isEmpty()) {
            return false;
        }
        return mduCommonAreas == null || mduCommonAreas.isEmpty();
    }

    /**
     * A floor never has imps of its own, so this always returns null and callers must check for
     * it.
     */
    @Override
    @Nullable
    public List<Imp> getImps() {
        return null;
    }

    /**
     * Tags this item as a floor, so code that handles MduItem values can tell floors apart from
     * other item kinds.
     */
    @Override
    public int getItemType() {
        return ITEM_TYPE_FLOOR;
    }
}
