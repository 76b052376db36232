/*
 * Lets JavaScript place a Google Mobile Ads AdView as the component named RNAdMob; each component
 * instance gets a new AdView built in the themed context React passes in.
 */
package pl.wp.saggitarius;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.ads.AdView;

public class RNAdMobView extends SimpleViewManager<AdView> {

    /**
     * The context is accepted but not stored; views get theirs in createViewInstance.
     */
    public RNAdMobView(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "RNAdMob";
    }

    @Override
    protected AdView createViewInstance(ThemedReactContext context) {
        return new AdView(context);
    }
}
