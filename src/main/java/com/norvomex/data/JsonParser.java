/*
 * Turns a JSON string into an instance of a given class through one eagerly built shared parser
 * object. Empty input and any exception thrown during the parse both become a null result.
 */
package com.norvomex.data;

import android.text.TextUtils;

/**
 * Reads JSON into the app's model classes with the shared Gson of AppHelper.
 */
public class JsonParser {

    private static final JsonParser instance = new JsonParser();

    public static JsonParser getInstance() {
        return instance;
    }

    /**
     * Returns null for empty or malformed input instead of throwing.
     */
    public <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return AppHelper.getGson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
