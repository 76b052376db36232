// Stand-in for React Native's com.facebook.react.bridge.WritableMap, written from the app's callers.
package com.facebook.react.bridge;

public interface WritableMap {

    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);
}
