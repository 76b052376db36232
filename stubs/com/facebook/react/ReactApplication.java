// Stand-in for React Native's com.facebook.react.ReactApplication, written from the app's callers.
package com.facebook.react;

/**
 * Implemented by the app's Application so ReactActivity can reach its React Native host.
 */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
