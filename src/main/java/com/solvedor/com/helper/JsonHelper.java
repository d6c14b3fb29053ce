/*
 * Tests whether a JSON object has a member that is present and not JSON null, for both Gson's
 * JsonObject and org.json's JSONObject.
 */
package com.solvedor.com.helper;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public final class JsonHelper {

    public static boolean hasElement(final JsonObject jsonObject, final String memberName) {
        return jsonObject.has(memberName) && !jsonObject.get(memberName).isJsonNull();
    }

    public static boolean hasElement(final JSONObject jsonObject, final String name) {
        return jsonObject.has(name) && !jsonObject.isNull(name);
    }
}
