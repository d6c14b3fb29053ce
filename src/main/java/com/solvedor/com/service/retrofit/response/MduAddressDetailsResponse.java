/*
 * Carries a list of MduFloor entries, named mduAddressDetails, beside the BaseResponse fields. The
 * accessors pass the list reference straight through.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.MduFloor;

import java.io.Serializable;
import java.util.List;

public class MduAddressDetailsResponse extends BaseResponse implements Serializable {
    private List<MduFloor> mduAddressDetails;

    public List<MduFloor> getMduAddressDetails() {
        return mduAddressDetails;
    }

    public void setMduAddressDetails(List<MduFloor> mduAddressDetails) {
        this.mduAddressDetails = mduAddressDetails;
    }
}
