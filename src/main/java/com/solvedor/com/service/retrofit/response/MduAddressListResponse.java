/*
 * Holds a list of MduAddress items with the BaseResponse fields. The getter returns the stored
 * list itself, which is null if it was never set.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.MduAddress;

import java.io.Serializable;
import java.util.List;

public class MduAddressListResponse extends BaseResponse implements Serializable {

    private List<MduAddress> mduAddressList;

    public List<MduAddress> getMduAddressList() {
        return mduAddressList;
    }

    public void setMduAddressList(List<MduAddress> mduAddressList) {
        this.mduAddressList = mduAddressList;
    }

}
