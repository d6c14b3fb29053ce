package com.solvedor.com.models.interfaces;

/**
 * Interface for classes, that is refreshable
 */
public interface Refresh {

    /**
     * Reloads this object's data or display on demand.
     */
    void refresh();
}
