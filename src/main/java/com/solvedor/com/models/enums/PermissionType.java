/*
 * Ranked permission levels; OWNER is ordinal 4 but serialized "100".
 */
package com.solvedor.com.models.enums;

import com.google.gson.annotations.SerializedName;

public enum PermissionType {
    @SerializedName("0")
    NO_RIGHTS,
    @SerializedName("1")
    RECEIVE_ALARMS,
    @SerializedName("2")
    SWITCH_ON_OFF_MOTION,
    @SerializedName("3")
    MASTER_RIGHTS,
    @SerializedName("100")
    OWNER;

    /**
     * Bad indexes are caught: 100 gives OWNER, and any other such as -1 gives NO_RIGHTS.
     */
    public static PermissionType getType(int ordinal) {
        try {
            return PermissionType.values()[ordinal];
        } catch (IndexOutOfBoundsException e) {
            return ordinal == 100 ? OWNER : NO_RIGHTS;
        }
    }

    /**
     * isAdmin shifts the index down one, so (3, true) gives SWITCH_ON_OFF_MOTION.
     */
    public static PermissionType getReverseType(int ordinal, boolean isAdmin) {
        return getType(ordinal - (isAdmin ? 1 : 0));
    }

    /**
     * True up to this ordinal, so RECEIVE_ALARMS selects positions 0 and 1.
     */
    public boolean getSelectionStatus(int position) {
        return position <= ordinal();
    }

}
