/*
 * Holds a home entry parsed from JSON and builds a display subtitle from its apartment number and
 * multi-dwelling unit name. A missing fast-activation flag is read as false.
 */
package com.solvedor.com.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeFam implements Serializable{
    private static final String SUBTITLE_SEPARATOR = " ";

    @SerializedName("id")
    private Integer id;

    @SerializedName("title")
    private String title;

    @SerializedName("mdu_apartment_number")
    private String mduApartmentNumber;

    @SerializedName("mdu_name")
    private String mduName;

    @SerializedName("fast_activation_mode")
    private Boolean fastActivationMode;


    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }



    /**
     * TextUtils.isEmpty treats both null and "" as empty. If both parts are empty it returns null;
     * if one is empty it returns only the other. With both present, apartment "12" and name
     * "Tower" give "12 Tower".
     */
    public String getSubtitle(){
        final boolean isMduNameEmpty = TextUtils.isEmpty(mduName);
        final boolean isMduApartmentNumberEmpty = TextUtils.isEmpty(mduApartmentNumber);

        if(isMduNameEmpty && isMduApartmentNumberEmpty){
            return null;
        }

        if(isMduNameEmpty){
            return mduApartmentNumber;

        } else if(isMduApartmentNumberEmpty){
            return mduName;
        }

        return mduApartmentNumber + SUBTITLE_SEPARATOR + mduName;
    }

    /**
     * Unboxes safely, because a JSON response without the key leaves the field null.
     */
    public boolean getFastActivationMode() {
        return fastActivationMode == null ? false : fastActivationMode;
    }

    public String getMduApartmentNumber() {
        return mduApartmentNumber;
    }

    public String getMduName() {
        return mduName;
    }

    public void setFastActivationMode(Boolean fastActivationMode) {
        this.fastActivationMode = fastActivationMode;
    }
}
