/*
 * Exposes a React Native module that forwards page-view and error reports from JavaScript to
 * Firebase Analytics. Both page-view methods pass the view name through AnalyticsUtils.formatText
 * and then share one private helper that logs a "pageView" event with a "viewName" parameter.
 * Error reports go straight to an "errorEvent" event with a "cause" parameter. Each call fetches
 * the FirebaseAnalytics instance from the React application context, so the module holds no state
 * between calls.
 */
package com.milevio;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.analytics.FirebaseAnalytics;

public class StatsModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript reaches this module under this name, which getName returns.
     */
    private static final String MODULE_NAME = "RNStatsManager";

    public StatsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void logFullPageView(String view) {
        String viewNameFormatted = AnalyticsUtils.formatText(view);
        logFirebasePageView(viewNameFormatted);
    }

    /**
     * Full and partial views are logged the same way and produce the same pageView event.
     */
    @ReactMethod
    public void logPartialPageView(String view) {
        String viewNameFormatted = AnalyticsUtils.formatText(view);
        logFirebasePageView(viewNameFormatted);
    }

    @ReactMethod
    public void logErrorEvent(String cause) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getReactApplicationContext());
        Bundle errorEventBundle = new Bundle();
        errorEventBundle.putString("cause", cause);
        firebaseAnalytics.logEvent("errorEvent", errorEventBundle);
    }

    private void logFirebasePageView(String viewNameFormatted) {
        Log.e("RNStats", "Log firebase page view");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getReactApplicationContext());
        Bundle pageViewBundle = new Bundle();
        pageViewBundle.putString("viewName", viewNameFormatted);
        firebaseAnalytics.logEvent("pageView", pageViewBundle);
    }
}
