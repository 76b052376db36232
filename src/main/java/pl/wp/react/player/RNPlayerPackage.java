/*
 * Gives React Native one native module and one view manager for the player, each built from the
 * same application context; MainApplication lists this package in its host.
 */
package pl.wp.react.player;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the player with React Native: the RNPlayerViewManager module and the RNPlayerView view
 * manager.
 */
public class RNPlayerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new RNPlayerViewManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The view manager class is RNPlayerView and the module is RNPlayerViewManager; AppTest
        // fetches this view manager under the name RNPlayerView and casts it to this class.
        return Collections.<ViewManager>singletonList(new RNPlayerView(reactContext));
    }
}
