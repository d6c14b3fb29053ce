/*
 * Defines two age categories, each carrying a date-support flag, a name used for lookup and a
 * localization key; Gson reads and writes them by their SerializedName text.
 */
package com.solvedor.com.models.enums;

import com.google.gson.annotations.SerializedName;

public enum AgeCategory {

    @SerializedName("adult")
    ADULT(false, "adult", "adult"),
    @SerializedName("child")
    CHILD(true, "child", "child");

    /**
     * True only for CHILD.
     */
    private final boolean supportDate;
    private final String categoryName;
    private final String localizedKey;

    AgeCategory(boolean supportDate, String categoryName, String localizedKey) {
        this.supportDate = supportDate;
        this.categoryName = categoryName;
        this.localizedKey = localizedKey;
    }

    public boolean getSupportDate() {
        return supportDate;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getLocalizedKey() {
        return localizedKey;
    }

    /**
     * Scans values() comparing categoryName, not localizedKey: "child" gives CHILD, while an
     * unknown or null name gives null.
     */
    public static AgeCategory getAgeCategoryByTag(String categoryName) {
        for (AgeCategory ageCategory : AgeCategory.values()) {
            if (ageCategory.getCategoryName().equals(categoryName)) {
                return ageCategory;
            }
        }
        return null;
    }
}
