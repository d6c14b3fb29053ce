package com.solvedor.com.linkup;

import com.google.gson.Gson;

/**
 * Reads a device reply into an object whose fields carry the JSON names.
 */
public class JSONInputStream {

    private final String mJson;

    public JSONInputStream(String json) {
        mJson = json;
    }

    public <T> T readObject(Class<T> type) {
        return new Gson().fromJson(mJson, type);
    }
}
