package com.solvedor.com.models.interfaces;

/**
 * Home notification setting interface
 */
public interface IHomeNotificationSetting {

    /**
     * Returns setting type
     * @return type
     */
    Integer getId();

    /**
     * Returns settings title
     * @return title
     */
    String getTitle();

    /**
     * Returns true if setting is available
     * @return true if it is available or false otherwise
     */
    Boolean isAvailable();

    /**
     * Returns true if setting is checked
     * @return true if it is checked or false otherwise
     */
    Boolean isChecked();

    /**
     * Sets check status
     * @param isChecked check status
     */
    void setChecked(Boolean isChecked);
}
