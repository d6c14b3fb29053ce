package com.solvedor.com.models.interfaces;

/**
 * Contract for entity, that has integer id.
 */
public interface Id {

    /**
     * Get id
     * @return integer id
     */
    Integer getId();
}
