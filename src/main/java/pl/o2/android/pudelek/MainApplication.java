/*
 * Supplies the React Native host for the app and prepares the player config when the application
 * starts. The host's package list decides which native modules and view managers JavaScript can
 * reach: stats, ads and the player.
 */
package pl.o2.android.pudelek;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.milevio.StatsPackage;

import java.util.Arrays;
import java.util.List;

import pl.wp.player.WPPlayerConfig;
import pl.wp.react.player.RNPlayerPackage;
import pl.wp.saggitarius.RNAdMobPackage;

public class MainApplication extends Application implements ReactApplication {

    /**
     * Kept in a field, so getReactNativeHost hands out the same host on every call.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new StatsPackage(),
                    new RNAdMobPackage(),
                    new RNPlayerPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the player config is
        // initialized before any React view can ask for a player.
        WPPlayerConfig.init(this);
    }
}
