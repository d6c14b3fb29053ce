/*
 * Holds one Mdu object beside the BaseResponse fields, with a plain getter and setter.
 */
package com.solvedor.com.service.retrofit.response;

import com.solvedor.com.models.Mdu;

public class MduResponse extends BaseResponse {

    private Mdu mdu;

    public Mdu getMdu() {
        return mdu;
    }

    public void setMdu(Mdu mdu) {
        this.mdu = mdu;
    }

}
