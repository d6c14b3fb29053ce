/*
 * Holds one Imp object beside the BaseResponse fields, through a plain getter and setter.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Imp;

public class ImpResponse extends BaseResponse {

    private Imp imp;

    public Imp getImp() {
        return imp;
    }

    public void setImp(Imp imp) {
        this.imp = imp;
    }
}
