// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule, written from the app's callers.
package com.facebook.react.bridge;

/**
 * Marks an interface whose calls go to JavaScript.
 */
public interface JavaScriptModule {
}
