/*
 * Describes one problem that can block linkup, identified by an int type. create maps a type to
 * its title and description string keys and to whether the issue offers a button, and it records
 * whether the issue currently exists. Handlers build lists of these issues and look them up by
 * type.
 */
package com.solvedor.com.linkup.wizard.issues;

public class LinkupIssue {

    /**
     * The four types are distinct values from 0 to 3; fragments and handlers switch on them.
     */
    public static final int ISSUE_TYPE_LOCATION_DISABLED = 0;
    public static final int ISSUE_TYPE_SMART_SWITCH_ENABLED = 1;
    public static final int ISSUE_TYPE_UNSUPPORTED_FREQUENCY = 2;
    public static final int ISSUE_TYPE_WIFI_DISABLED = 3;

    /**
     * Only the smart switch and unsupported frequency types get a button. An unrecognised type,
     * for example 7, gets the unknown_issue keys and no button but keeps type 7.
     */
    public static LinkupIssue create(boolean exists, int type) {
        String title;
        String description;
        boolean hasButton = false;
        switch (type) {
            case ISSUE_TYPE_SMART_SWITCH_ENABLED:
                title = "linkup_wizard_android_smartnetworkswitch_title";
                description = "linkup_wizard_android_samsungsmartnetwork_lookslike";
                hasButton = true;
                break;
            case ISSUE_TYPE_UNSUPPORTED_FREQUENCY:
                title = "linkup_wizard_5gwarningscreen_title";
                description = "linkup_wizard_5gwarningscreen_subtitle";
                hasButton = true;
                break;
            case ISSUE_TYPE_WIFI_DISABLED:
                title = "linkup_wizard_android_nowifi_title";
                description = "linkup_wizard_android_nowifi";
                break;
            case ISSUE_TYPE_LOCATION_DISABLED:
                title = "location_issue_title";
                description = "location_issue_descr";
                break;
            default:
                title = "unknown_issue_title";
                description = "unknown_issue_descr";
                break;
        }

        LinkupIssue issue = new LinkupIssue(hasButton, type, title, description);
        issue.setExists(exists);
        return issue;
    }

    public final boolean hasButton;
    public final int type;
    public final String title;
    public final String description;
    /**
     * The only mutable field; create sets it, and setExists can change it later.
     */
    private boolean isExists;

    public LinkupIssue(boolean hasButton, int type, String title, String description) {
        this.hasButton = hasButton;
        this.type = type;
        this.title = title;
        this.description = description;
    }


    public boolean isExists() {
        return isExists;
    }

    public void setExists(boolean exists) {
        isExists = exists;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LinkupIssue that = (LinkupIssue) o;

        if (hasButton != that.hasButton) return false;
        if (type != that.type) return false;
        // Equality compares every field, including the mutable existence flag, so the same issue
        // before and after setExists is not equal.
        if (isExists != that.isExists) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        return title != null ? title.equals(that.title) : that.title == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same five fields as equals using the usual multiply-by-31 scheme, so equal
        // issues hash alike; the hash also changes when setExists changes the flag.
        int result = (hasButton ? 1 : 0);
        result = 31 * result + type;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isExists ? 1 : 0);
        return result;
    }
}
