package com.solvedor.com.models.permission;

/**
 * An entry of the trustee permissions list.
 */
public class PermissionHolder {

    protected String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
