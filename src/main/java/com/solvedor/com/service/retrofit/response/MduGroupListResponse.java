/*
 * Holds a list of MduGroup items with the BaseResponse fields. Callers receive and replace the
 * very list object stored here.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.MduGroup;

import java.io.Serializable;
import java.util.List;

public class MduGroupListResponse extends BaseResponse implements Serializable {

    private List<MduGroup> mduGroupList;

    public List<MduGroup> getMduGroupList() {
        return mduGroupList;
    }

    public void setMduGroupList(List<MduGroup> mduGroupList) {
        this.mduGroupList = mduGroupList;
    }

}
