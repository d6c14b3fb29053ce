/*
 * Immutable description of one link-up prerequisite: an icon code, a text and an optional strong
 * warning.
 */
package com.solvedor.com.linkup.wizard;

public class LinkupRequirement {

    public final String iconCode;
    public final String description;
    public final String strongWarning;

    /**
     * An omitted warning becomes an empty string rather than null.
     */
    public LinkupRequirement(String iconCode, String description) {
        this(iconCode, description, "");
    }

    public LinkupRequirement(String iconCode, String description, String strongWarning) {
        this.iconCode = iconCode;
        this.description = description;
        this.strongWarning = strongWarning;
    }
}
