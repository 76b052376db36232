/*
 * Runs the app's start as a single Robolectric test and prints what reached JavaScript and
 * Firebase. The test starts its own StandInServer, describes its media to Robolectric's
 * MediaPlayer and builds MainActivity. It then calls the stats module and the player view manager
 * as JavaScript would, moving the main looper's clock with run between steps. The output is read
 * back from ShadowLog at the end; nothing is asserted.
 */
package pl.o2.android.pudelek;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milevio.StatsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import pl.wp.player.view.WPPlayerView;
import pl.wp.react.player.RNPlayerView;
import standin.StandInServer;

/**
 * The app's start under Robolectric, its Android host. Android creates MainApplication and
 * MainActivity; this then does JavaScript's part against the servers' stand-in and prints what
 * reached JavaScript and Firebase.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        describeMedia(server, "preroll.mp4", 5_000);
        describeMedia(server, "prerollcpv.mp4", 6_000);
        describeMedia(server, "ima3.mp4", 4_000);
        describeMedia(server, "clip-lq.mp4", 25_000);
        // The media are described first, so any player the activity starts can find their
        // durations.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        StatsModule stats = (StatsModule) activity.getNativeModule("RNStatsManager");
        stats.logFullPageView("Home page");
        stats.logPartialPageView("Gallery: photo 3");
        stats.logErrorEvent("Network timeout");

        RNPlayerView playerView = (RNPlayerView) activity.getViewManager("RNPlayerView");
        WPPlayerView view = playerView.createView(activity.getThemedReactContext());
        activity.getReactRootView().addView(view);
        // The service name, rekid and video id are set first, and two seconds of app time pass
        // before play is requested.
        playerView.setServiceName(view, "wptv");
        playerView.setRekid(view, "753");
        playerView.setVideoId(view, "1234");
        run(Duration.ofSeconds(2));
        playerView.setIsPlaying(view, true);
        // Sixty seconds exceed the 40 s of all the described media together (5 + 6 + 4 + 25).
        run(Duration.ofSeconds(60));

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("ReactNativeJS") || item.tag.equals("FirebaseAnalytics")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        server.stop();
    }

    private static void describeMedia(StandInServer server, String name, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/" + name),
                new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    /**
     * Lets the app run: the main looper's clock moves on 100 ms each 20 ms, while the network and
     * the player's timers work in the background.
     */
    private static void run(Duration appTime) throws InterruptedException {
        // At 100 ms of app time per step, 60 s take 600 steps, which is about 12 s of real time at
        // 20 ms each.
        for (long ms = 0; ms < appTime.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
