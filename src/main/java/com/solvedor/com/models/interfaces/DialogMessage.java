package com.solvedor.com.models.interfaces;

/**
 * Interface for classes, that have dialog message
 */
public interface DialogMessage {

    /**
     * Text to show in a dialog for this object.
     */
    String getDialogMessage();

}
