/*
 * Stand-in for the JSON helper bundled with the Huan ad SDK (com.json.parser), which is not served
 * here: parses a response into a JSONObject, maps JSON onto a bean and writes an object as JSON,
 * with org.json and Gson.
 */
package com.json.parser;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter {

    private static final Gson GSON = new Gson();

    private JsonConverter() {
    }

    public static JSONObject parse(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** The bean's fields take the JSON members of the same names. */
    public static <T> T parseObject(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
