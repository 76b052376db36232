// Stand-in for React Native's com.facebook.react.bridge.ReactContext, written from the app's callers.
// With no JavaScript side, what is sent to JavaScript is written to the Android log.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {
    private static final DeviceEventManagerModule.RCTDeviceEventEmitter DEVICE_EVENT_EMITTER =
            (eventName, data) -> Log.i("ReactNativeJS", "emit " + eventName + " " + data);

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Only RCTDeviceEventEmitter is available; each event is logged with tag "ReactNativeJS".
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(DEVICE_EVENT_EMITTER);
    }
}
