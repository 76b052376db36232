package pl.wp.player;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.wp.player.logger.Log;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    /**
     * Fabric's stand-in is on the class path, so the application's WPPlayerConfig.init always
     * chooses FabricLogger; its Android log fallback can't be reached here.
     */
    @Test
    public void playerErrorsGoToCrashlyticsWhenFabricIsPresent() {
        WPPlayerException error = new WPPlayerException("stand-in failure");
        Log.INSTANCE.error(error);
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(item -> item.throwable == error));
    }
}
