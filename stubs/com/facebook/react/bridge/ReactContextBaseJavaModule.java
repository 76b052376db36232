// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule, written from the app's callers.
package com.facebook.react.bridge;

/**
 * Unlike React Native's class, this stub offers no getCurrentActivity.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
