package com.solvedor.com.models.interfaces;

import android.os.Bundle;

/**
 * Receiver of responses with a result code and data.
 */
public interface ResponseReceiver {

    /**
     * Called when a response is received
     *
     * @param resultCode set code
     * @param resultData set data to include in response
     */
    void onResponse(int resultCode, Bundle resultData);
}
