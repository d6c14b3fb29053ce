/*
 * Building item with an id, a nullable device list and a type. The MduItemType IntDef groups the
 * three type constants with SOURCE retention, so it serves lint checks only and is gone at
 * runtime.
 */
package com.solvedor.com.linkup.installer;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.solvedor.com.models.Imp;
import com.solvedor.com.models.interfaces.Id;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface MduItem extends Id {

    int ITEM_TYPE_FLOOR = 1;
    int ITEM_TYPE_APARTMENT = 2;
    int ITEM_TYPE_COMMON_AREA = 3;

    @Nullable
    List<Imp> getImps();

    @MduItemType
    int getItemType();

    @IntDef({ITEM_TYPE_FLOOR, ITEM_TYPE_APARTMENT, ITEM_TYPE_COMMON_AREA})
    @Retention(RetentionPolicy.SOURCE)
    @interface MduItemType {
    }
}
