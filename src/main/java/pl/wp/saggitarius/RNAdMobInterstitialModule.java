/*
 * Native module that JavaScript reaches under the name RNAdMobInterstitial; it adds nothing beyond
 * that name.
 */
package pl.wp.saggitarius;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNAdMobInterstitialModule extends ReactContextBaseJavaModule {

    public RNAdMobInterstitialModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // AppTest looks the module up by this exact string.
        return "RNAdMobInterstitial";
    }
}
