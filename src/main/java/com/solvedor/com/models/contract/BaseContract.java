/*
 * Key name strings shared by every contract class here, since each one extends this class.
 */
package com.solvedor.com.models.contract;

public class BaseContract {

    public static final String ID = "_id";
    public static final String SYNC_STATUS = "sync_status";
}
