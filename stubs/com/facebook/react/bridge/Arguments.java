// Stand-in for React Native's com.facebook.react.bridge.Arguments, written from the app's callers.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Arguments {

    private Arguments() {
    }

    /**
     * A plain map; its toString is the JSON object JavaScript would receive.
     */
    public static WritableMap createMap() {
        return new PlainWritableMap();
    }

    private static final class PlainWritableMap implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<>();

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public String toString() {
            return new JSONObject(values).toString();
        }
    }
}
