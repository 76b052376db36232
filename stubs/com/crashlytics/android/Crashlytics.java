// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics, written from the app's callers:
// exceptions go to the Android log instead of Crashlytics.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
