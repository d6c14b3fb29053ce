/*
 * Contract for an installer's selection context: ids and names for an item, its group address,
 * group, home and resident, plus the item's type and device id, each as a getter and setter pair.
 * It extends Serializable so implementations can go through Java serialization.
 */
package com.solvedor.com.linkup.installer;

import java.io.Serializable;

public interface InstallerData extends Serializable {

    int getMduItemId();

    void setMduItemId(int pMduItemId);

    int getMduItemType();

    void setMduItemType(int pMduItemType);

    int getHomeId();

    void setHomeId(int pHomeId);

    int getMduGroupAddressId();

    void setMduGroupAddressId(int pMduGroupAddressId);

    int getMduGroupId();

    void setMduGroupId(int pMduGroupId);

    int getResidentId();

    void setResidentId(int pResidentId);

    String getMduItemNumber();

    void setMduItemNumber(String pMduItemNumber);

    String getMduGroupAddressName();

    void setMduGroupAddressName(String pGroupAddressName);

    String getMduGroupName();

    void setMduGroupName(String pMduGroupName);

    String getResidentLastName();

    void setResidentLastName(String pResidentLastName);

    int getMduItemDeviceId();

    void setMduItemDeviceId(int pDeviceId);
}
