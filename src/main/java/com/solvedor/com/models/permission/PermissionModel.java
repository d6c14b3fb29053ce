/*
 * Adds a description and a check flag to the title inherited from PermissionHolder; all three are
 * plain mutable properties.
 */
package com.solvedor.com.models.permission;

/**
 * Permission holder with a description and a check state
 */
public class PermissionModel extends PermissionHolder {

    protected String description;

    /**
     * False until setSelected is called.
     */
    protected boolean selected;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
