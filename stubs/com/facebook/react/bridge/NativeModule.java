// Stand-in for React Native's com.facebook.react.bridge.NativeModule, written from the app's callers.
package com.facebook.react.bridge;

public interface NativeModule {

    /**
     * The name JavaScript knows the module by.
     */
    String getName();
}
