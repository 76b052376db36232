// Stand-in for React Native's com.facebook.react.ReactActivity, written from the app's callers.
// There is no JavaScript bridge here: the activity creates the packages' native modules and view
// managers once, shows an empty root view and logs the component it would render.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ReactActivity extends Activity {
    private static final String TAG = "ReactNative";
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private ThemedReactContext themedReactContext;
    private FrameLayout reactRootView;

    /**
     * Returns the name of the main component registered from JavaScript.
     */
    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
        ReactApplicationContext reactContext = new ReactApplicationContext(host.getApplication());
        // Modules and view managers are looked up by getName(); a later one replaces an earlier one
        // of the same name.
        for (ReactPackage reactPackage : host.getPackages()) {
            for (NativeModule nativeModule : reactPackage.createNativeModules(reactContext)) {
                nativeModules.put(nativeModule.getName(), nativeModule);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(reactContext)) {
                viewManagers.put(viewManager.getName(), viewManager);
            }
        }
        themedReactContext = new ThemedReactContext(reactContext, this);
        reactRootView = new FrameLayout(themedReactContext);
        setContentView(reactRootView);
        Log.i(TAG, "Running \"" + getMainComponentName() + "\" with native modules " + nativeModules.keySet()
                + " and view managers " + viewManagers.keySet());
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return viewManagers.get(name);
    }

    /**
     * The context view managers create their views with.
     */
    public ThemedReactContext getThemedReactContext() {
        return themedReactContext;
    }

    /**
     * The content view; views created by view managers are added here.
     */
    public FrameLayout getReactRootView() {
        return reactRootView;
    }
}
