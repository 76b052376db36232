/*
 * Holds process-wide services for the player. init creates the cookie repository and browser
 * service from the Application and installs a logger. The package-private getters throw until init
 * has run, so init must be called before any player code asks for these services.
 */
package pl.wp.player;

import android.app.Application;

import pl.wp.player.logger.Log;
import pl.wp.player.logger.Logger;
import pl.wp.player.logger.impl.fabric.FabricLogger;
import pl.wp.player.logger.impl.simple.SimpleLogger;
import pl.wp.player.view.BrowserService;
import pl.wp.player.view.DefaultBrowserService;

public class WPPlayerConfig {
    private static CookiesRepository cookiesRepository;
    private static BrowserService browserService;

    public static void init(Application application) {
        cookiesRepository = new DefaultCookiesRepository(application);
        browserService = new DefaultBrowserService(application);
        Log.INSTANCE.override(createLogger());
    }

    /**
     * Uses FabricLogger when the Fabric class can be loaded and SimpleLogger otherwise.
     * ClassNotFoundException is an Exception, so the catch covers the case where that SDK is
     * absent.
     */
    private static Logger createLogger() {
        Logger logger;
        try {
            Class.forName("io.fabric.sdk.android.Fabric");
            logger = new FabricLogger();
        } catch (Exception ignored) {
            logger = new SimpleLogger();
        }
        return logger;
    }

    static CookiesRepository getCookiesRepository() {
        if (cookiesRepository == null) {
            throw new RuntimeException("WPPlayerConfig was not initialized. \n Add `WPPlayerConfig.init(this);` to Application onCreate");
        }
        return cookiesRepository;
    }

    static BrowserService getBrowserService() {
        if (browserService == null) {
            throw new RuntimeException("WPPlayerConfig was not initialized. \n Add `WPPlayerConfig.init(this);` to Application onCreate");
        }
        return browserService;
    }
}
