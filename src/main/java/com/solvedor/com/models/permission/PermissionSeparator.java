package com.solvedor.com.models.permission;

/**
 * Permission holder that acts as a separator with an icon
 */
public class PermissionSeparator extends PermissionHolder {

    /**
     * Drawable resource id of the icon shown with this separator.
     */
    protected int iconId;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
