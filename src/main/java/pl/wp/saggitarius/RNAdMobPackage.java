/*
 * Registers one native module, RNAdMobInterstitialModule, and one view manager, RNAdMobView, with
 * React Native, building each from the application context React passes in.
 */
package pl.wp.saggitarius;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class RNAdMobPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The returned list is fixed-size, so adding a module means adding it here.
        return Arrays.<NativeModule>asList(
                new RNAdMobInterstitialModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Builds a new view manager each call.
        return Arrays.<ViewManager>asList(
                new RNAdMobView(reactContext)
        );
    }
}
