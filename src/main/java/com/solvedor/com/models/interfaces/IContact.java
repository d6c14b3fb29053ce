package com.solvedor.com.models.interfaces;

import java.io.Serializable;

/**
 * An interface for DTO classes that represent contact info.
 */
public interface IContact extends Serializable, Cloneable {

    /**
     * Phone number of the contact; implementations are also Serializable and Cloneable.
     */
    String getPhone();

    void setPhone(String phone);

}
