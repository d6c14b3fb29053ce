package com.solvedor.com.models.interfaces;

/**
 * Interface for classes, that have dialog text and id
 */
public interface TextDialog extends Id {

    /**
     * Dialog text; the id comes from the Id contract.
     */
    String getText();

}
