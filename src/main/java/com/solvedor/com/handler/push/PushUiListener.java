/*
 * Implemented by screens that want each handled push's type, data and alert.
 */
package com.solvedor.com.handler.push;

import com.google.gson.JsonObject;

public interface PushUiListener {
    void onPush(int type, JsonObject data, String alert);
}
