/*
 * Plain data holder for InstallerData, where each getter returns the field its matching setter
 * last wrote. Numeric ids start at -1, which the getters return until they are set. The name
 * fields start as null.
 */
package com.solvedor.com.linkup.installer;

public class InstallerDataAndroid implements InstallerData {
    /**
     * Backs getMduItemDeviceId and setMduItemDeviceId despite the different name. Like the other
     * public ids, it can also be written directly without going through the setter.
     */
    public int deviceId = -1;
    public int homeId = -1;
    public int mduGroupAddressId = -1;
    public int mduGroupId = -1;
    public int residentId = -1;

    public String mduItemNumber;
    public String mduGroupAddressName;
    public String mduGroupName;
    public String residentLastName;

    /**
     * Private, unlike the other ids, so it changes only through setMduItemId.
     */
    private int mduItemId = -1;
    /**
     * Under lint, the annotation limits source values to the MduItem type constants 1 to 3. The
     * field defaults to 0, which matches none of them, until setMduItemType is called; that
     * setter's parameter is not annotated, so it accepts any int.
     */
    @MduItem.MduItemType
    private int mduItemType;

    /**
     * No-argument constructor; fields are filled through the setters or public fields afterwards.
     */
    public InstallerDataAndroid() {
    }

    @Override
    public int getMduItemId() {
        return mduItemId;
    }

    @Override
    public void setMduItemId(int pItemId) {
        mduItemId = pItemId;
    }

    @Override
    public int getMduItemType() {
        return mduItemType;
    }

    @Override
    public void setMduItemType(int pMduItemType) {
        mduItemType = pMduItemType;
    }

    @Override
    public int getHomeId() {
        return homeId;
    }

    @Override
    public void setHomeId(int pHomeId) {
        this.homeId = pHomeId;
    }

    @Override
    public int getMduGroupAddressId() {
        return mduGroupAddressId;
    }

    @Override
    public void setMduGroupAddressId(int pGroupAddressId) {
        this.mduGroupAddressId = pGroupAddressId;
    }

    @Override
    public int getMduGroupId() {
        return mduGroupId;
    }

    @Override
    public void setMduGroupId(int pMduGroupId) {
        this.mduGroupId = pMduGroupId;
    }

    @Override
    public int getResidentId() {
        return residentId;
    }

    @Override
    public void setResidentId(int pResidentId) {
        this.residentId = pResidentId;
    }

    @Override
    public String getMduItemNumber() {
        return mduItemNumber;
    }

    @Override
    public void setMduItemNumber(String pMduItemNumber) {
        this.mduItemNumber = pMduItemNumber;
    }

    @Override
    public String getMduGroupAddressName() {
        return mduGroupAddressName;
    }

    @Override
    public void setMduGroupAddressName(String pGroupAddressName) {
        this.mduGroupAddressName = pGroupAddressName;
    }

    @Override
    public String getMduGroupName() {
        return mduGroupName;
    }

    @Override
    public void setMduGroupName(String pMduGroupName) {
        this.mduGroupName = pMduGroupName;
    }

    @Override
    public String getResidentLastName() {
        return residentLastName;
    }

    @Override
    public void setResidentLastName(String pResidentLastName) {
        this.residentLastName = pResidentLastName;
    }

    @Override
    public int getMduItemDeviceId() {
        return deviceId;
    }

    @Override
    public void setMduItemDeviceId(int pDeviceId) {
        this.deviceId = pDeviceId;
    }
}
