package com.moor.cc.common.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes a map as a JSON object string.
 */
public class JSONWriter {

    public String write(Map<String, Object> map) {
        // Nested maps and collections become JSON objects and arrays.
        return new JSONObject(map).toString();
    }
}
