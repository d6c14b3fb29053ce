/*
 * Callbacks naming which link-up flow starts: adding a device to a home, a common area or an MDU
 * home, or replacing one imp id with another.
 */
package com.solvedor.com.linkup.wizard;

public interface LinkupWizard {

    void addingDeviceToCommonArea(int mduCommonAreaId);

    void addingDeviceToHome(int homeId);

    void addingDeviceToMdu(int mduCommonAreaId, String mduCommonArea, int mduHomeId, String mduHome);

    void replacingDeviceInHome(int homeId, int actualImpId, int newImpId);

    void replacingDeviceInCommonArea(int mduCommonAreaId, int actualImpId, int newImpId);
}
