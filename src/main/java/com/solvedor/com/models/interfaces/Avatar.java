package com.solvedor.com.models.interfaces;

/**
 * Contract for entity, that has fullName and avatarUrl.
 */
public interface Avatar {

    /**
     * Get full name
     * @return full name
     */
    String fullName();

    /**
     * Get avatar url
     * @return full url to avatar
     */
    String getAvatarUrl();

    /**
     * Returns true if avatar exists
     * @return true if avatar exists
     */
    boolean hasAvatar();
}
