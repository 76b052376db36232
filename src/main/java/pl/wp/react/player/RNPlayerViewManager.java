/*
 * Registers a React Native module named "RNPlayerViewManager" that exposes one JavaScript-callable
 * method, stop, whose body is empty, so calling it has no effect.
 */
package pl.wp.react.player;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNPlayerViewManager extends ReactContextBaseJavaModule {
    public RNPlayerViewManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds the module under this name.
        return "RNPlayerViewManager";
    }

    @ReactMethod
    public void stop() {

    }
}
