/*
 * Pet sensitivity levels whose ordinals equal their Gson numbers.
 */
package com.solvedor.com.models.enums;

import com.google.gson.annotations.SerializedName;

public enum PetSensitivity {

    @SerializedName("0")
    NONE,
    @SerializedName("1")
    SMALL,
    @SerializedName("2")
    LARGE;

    /**
     * Indexes values(): 2 gives LARGE, while 5 prints a stack trace and gives NONE.
     */
    public static PetSensitivity getPetSensitivityType(int ordinal) {
        try {
            return PetSensitivity.values()[ordinal];
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return NONE;
        }
    }

}
