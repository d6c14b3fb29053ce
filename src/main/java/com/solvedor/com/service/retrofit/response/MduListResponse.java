/*
 * Carries a list of Mdu items with the BaseResponse fields, passing the list reference through the
 * getter and setter.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Mdu;

import java.io.Serializable;
import java.util.List;

public class MduListResponse extends BaseResponse implements Serializable {

    private List<Mdu> mduList;

    public List<Mdu> getMduList() {
        return mduList;
    }

    public void setMduList(List<Mdu> mduList) {
        this.mduList = mduList;
    }

}
