/*
 * Base for ORMLite-persisted models that carry a sync status, saved in the "sync_status" column
 * and marked for Gson. New instances start as SYNCED.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class BaseDbModel {

    @Expose
    @DatabaseField(dataType = DataType.ENUM_INTEGER, columnName = "sync_status")
    protected SyncStatus syncStatus = SyncStatus.SYNCED;

    /**
     * ENUM_INTEGER stores the ordinal, so LOCAL is 0 and SYNCED is 1; reordering the constants
     * would change what existing rows mean.
     */
    public enum SyncStatus {
        LOCAL, SYNCED
    }

    public SyncStatus getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(SyncStatus syncStatus) {
        this.syncStatus = syncStatus;
    }
}
