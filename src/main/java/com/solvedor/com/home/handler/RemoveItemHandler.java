package com.solvedor.com.home.handler;

import android.os.Parcelable;

import io.reactivex.Completable;

/**
 * Interface to implement user actions during removing item
 */

public interface RemoveItemHandler extends Parcelable {
    /**
     * Returns title of removing dialog
     *
     * @return Title of removing dialog
     */
    String getHeader();

    /**
     * Returns description of removing dialog
     *
     * @return Description of removing dialog
     */
    String getDescription();

    /**
     * Returns hint of password field
     *
     * @return Hint of password field
     */
    String getPasswordHint();

    /**
     * Check validation of entered password
     *
     * @param password Password to check
     * @return Is password valid
     */
    boolean validatePassword(String password);

    /**
     * Removes item
     *
     * @param password Current user's password
     * @return Rx task of deleting
     */
    Completable remove(String password);
}
