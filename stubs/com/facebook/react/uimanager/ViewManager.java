// Stand-in for React Native's com.facebook.react.uimanager.ViewManager, written from the app's callers.
package com.facebook.react.uimanager;

import android.view.View;

/**
 * @param <T> the view this manager creates
 * @param <C> the layout (shadow node) type, which the stand-in doesn't use
 */
public abstract class ViewManager<T extends View, C> {

    /**
     * The name JavaScript knows the view by.
     */
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /**
     * Called when the view is removed for good.
     */
    public void onDropViewInstance(T view) {
    }
}
