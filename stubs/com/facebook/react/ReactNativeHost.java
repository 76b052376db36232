// Stand-in for React Native's com.facebook.react.ReactNativeHost, written from the app's callers.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Holds the application and hands React Native the app's packages.
 */
public abstract class ReactNativeHost {
    private final Application application;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected final Application getApplication() {
        return application;
    }

    protected abstract List<ReactPackage> getPackages();
}
