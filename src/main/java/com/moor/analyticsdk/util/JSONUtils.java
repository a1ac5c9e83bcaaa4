/*
 * Reads a JSON string field, returning null when the key is missing or holds JSON null.
 */
package com.moor.analyticsdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    public static String optionalStringKey(JSONObject jsonObject, String key) throws JSONException {
        return !jsonObject.has(key) || jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }
}
